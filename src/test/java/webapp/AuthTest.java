/*
 * Checks logging in and out through AuthExec, and the per-job upload accounts that
 * UploadInfoGetter hands out. It drives the running webapp through WebAppTestBase's Client, after
 * setting PUBLISH_MODE/MODE straight into the database. Each Client keeps its own session cookie,
 * so a login shows up only in that client's later replies. Upload accounts are checked against the
 * PASSWD file, both with htpasswd and by searching for the hex job ID followed by a colon.
 */
package webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static webapp.util.Convert.toHexString;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Logins, and the upload accounts of jobs. */
class AuthTest extends WebAppTestBase {

    @Test
    void logsInAndOut() throws Exception {
        // In SECURITY mode UploadInfoGetter's status tells a session (0) from none (3). With a
        // session it answers 0 even for 7fffffff, an ID that no test registers.
        db.SetSettingInt("PUBLISH_MODE", "MODE", SECURITY);
        Client client = new Client().login("admin", "admin");
        assertEquals(0, client.get("/UploadInfoGetter?serverjobid=7fffffff").status, "logged in");
        // action=1 ends the session named by this client's cookie, so the same request now gives
        // 3.
        assertEquals(0, client.post("/AuthExec", "action=1").status);
        assertEquals(3, client.get("/UploadInfoGetter?serverjobid=7fffffff").status, "logged out");
    }

    @Test
    void refusesLogins() throws Exception {
        db.SetSettingInt("PUBLISH_MODE", "MODE", SECURITY);
        Client client = new Client();
        assertEquals(3, client.post("/AuthExec", "action=0&user=admin&password=wrong").status);
        assertEquals(3, client.post("/AuthExec", "action=0&user=admin&password=").status);
        // The expired account is refused with 4, unlike the 3 for a wrong or empty password.
        // action=2 gets 9, the status DevTest expects for unknown types and actions.
        assertEquals(4, client.post("/AuthExec", "action=0&user=expired&password=expired").status);
        assertEquals(9, client.post("/AuthExec", "action=2").status);
        // None of the refused logins leaves a session behind.
        assertEquals(3, client.get("/UploadInfoGetter?serverjobid=7fffffff").status, "no session");
    }

    /** Modes 0 and 1 need a login; the others do not, and JobControllerExt serves only them. */
    @Test
    void needsLoginInModesZeroAndOne() throws Exception {
        Client client = new Client();
        for (int mode : new int[] {SECURITY, OUTPUT_CONTROL}) {
            db.SetSettingInt("PUBLISH_MODE", "MODE", mode);
            // With no session in either mode, registering, controlling by server job ID and
            // controlling by JobID all give 3.
            assertEquals(3, client.post("/NormalJobSetter", job("LOGIN-1", 1, 0)).status);
            assertEquals(3, client.post("/JobController", "action=1&serverjobid=7fffffff").status);
            assertEquals(3, client.post("/JobControllerExt", "action=0&jobid=LOGIN-1").status);
        }
        db.SetSettingInt("PUBLISH_MODE", "MODE", OUTPUT);
        // In OUTPUT mode AuthExec answers 0 even for a wrong password, and the register and
        // UploadInfoGetter calls below succeed without a login.
        assertEquals(0, client.post("/AuthExec", "action=0&user=admin&password=wrong").status, "no login to do");
        int id = client.register(job("LOGIN-1", 1, 0));
        assertEquals(0, client.get("/UploadInfoGetter?serverjobid=" + toHexString(id)).status);
    }

    @Test
    void givesTheUploadPassword() throws Exception {
        Client client = new Client();
        int id = client.register(job("UPLOAD-1", 1, 0));
        // The password must be 32 lower-case hex digits. htpasswd -vb checks it against the entry
        // named by the job's hex ID in PASSWD and exits 0 only on a match.
        String password = client.get("/UploadInfoGetter?serverjobid=" + toHexString(id)).text();
        assertTrue(password.matches("[0-9a-f]{32}"), password);
        Process check = new ProcessBuilder("htpasswd", "-vb", PASSWD.getPath(), toHexString(id), password).start();
        assertEquals(0, check.waitFor(), "htpasswd accepts the password");
    }

    @Test
    void forgetsTheUploadAccountOfADeletedJob() throws Exception {
        Client client = new Client();
        int id = client.register(job("UPLOAD-2", 1, 0));
        assertTrue(passwdHas(id));
        db.DeleteJob(id);
        // DeleteJob goes straight to the database, so the account disappears later. The loop polls
        // up to 50 times at 100 ms, about five seconds, before the check below.
        for (int wait = 0; wait < 50 && passwdHas(id); wait++) Thread.sleep(100);
        assertFalse(passwdHas(id), "removed by UploadInfo's thread");
        // Once the account is gone, the reply's first payload is empty text.
        assertEquals("", client.get("/UploadInfoGetter?serverjobid=" + toHexString(id)).text());
    }

    /**
     * contains matches the hex ID followed by a colon anywhere in the file, which is how an
     * htpasswd line starts.
     */
    static boolean passwdHas(int id) throws Exception {
        return new String(Files.readAllBytes(PASSWD.toPath()), StandardCharsets.UTF_8).contains(toHexString(id) + ":");
    }
}
