/*
 * Checks the device-info, device-status, interface-version, circulation and server-mode servlets,
 * and the maintenance refusals that all servlets share. Each test writes settings straight into
 * the database through db and reads them back over HTTP as Reply payloads. Integer payloads are
 * decoded by ints as four-byte values, big-endian because that is ByteBuffer's default order. The
 * base class sets NORMAL mode and maintenance status 0 before each test, which the maintenance and
 * stacker tests rely on as their starting point.
 */
package webapp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

/** The device's settings and status, the server mode and the rules every servlet shares. */
class DevTest extends WebAppTestBase {
    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh client and no
     * session cookie.
     */
    final Client client = new Client();

    /**
     * Reads each whole four-byte int from the buffer's position on and drops any trailing bytes
     * short of four. For example, a 24-byte payload gives six values.
     */
    static int[] ints(ByteBuffer payload) {
        int[] values = new int[payload.remaining() / 4];
        for (int i = 0; i < values.length; i++) values[i] = payload.getInt();
        return values;
    }

    @Test
    void readsDeviceText() throws Exception {
        // The DRIVE2 version holds a name and a version separated by a comma. Type 4 returns the
        // part after the comma and type 14 the part before it.
        db.SetSettingStr("VERSION", "DRIVE2", "DRIVE-X,3.21");
        assertEquals("3.21", client.get("/DevInfoGetter?type=4").text());
        assertEquals("DRIVE-X", client.get("/DevInfoGetter?type=14").text());
        // Type 8 sends the free disk bytes as decimal text, so only a positive value is checked.
        assertTrue(Long.parseLong(client.get("/DevInfoGetter?type=8").text()) > 0, "free disk bytes");
    }

    @Test
    void readsDeviceInts() throws Exception {
        // DRIVE_USED 3 covers drives 1 and 2, so type 0 reports 2.
        db.SetSettingInt("DRIVE", "DRIVE_USED", 3);
        assertEquals(2, client.get("/DevInfoIntGetter?type=0").payload().getInt(), "drives 1 and 2");
        // With DRIVE1_SUPPORT_CONFIRM set to "1", type 1 reports 2.
        db.SetSettingStr("DRIVE", "DRIVE1_SUPPORT_CONFIRM", "1");
        assertEquals(2, client.get("/DevInfoIntGetter?type=1").payload().getInt(), "compare only");
        // Type 7 reports PUBLISH_MODE/JOB_SUSPEND as it stands.
        db.SetSettingInt("PUBLISH_MODE", "JOB_SUSPEND", 1);
        assertEquals(1, client.get("/DevInfoIntGetter?type=7").payload().getInt());
    }

    @Test
    void readsDeviceStatus() throws Exception {
        // Type 4 gives six ints. Only CyanStatus is set here and it comes second; the other values
        // come from the database as loaded.
        db.SetSettingInt("INK", "CyanStatus", 20);
        assertArrayEquals(new int[] {100, 20, 80, 70, 60, 50}, ints(client.get("/DevStatusGetter?type=4").payload()));
        // Type 7 is checked by length only, 16 bytes.
        assertEquals(16, client.get("/DevStatusGetter?type=7").payload().remaining(), "ASB dump");
        // Type 10 gives 13 four-byte counters.
        assertEquals(13, ints(client.get("/DevStatusGetter?type=10").payload()).length, "maintenance counters");
    }

    @Test
    void checksTheInterfaceVersion() throws Exception {
        // ifversion carries the client's interface version as a decimal number; an empty value
        // gives 9.
        assertEquals(0, client.post("/IFVersionChecker", "ifversion=1010000").status);
        assertEquals(9, client.post("/IFVersionChecker", "ifversion=").status);
        // With no user holding authority, the check answers 0x0B. The finally block gives
        // authority 1 back only to the user with id 1, even when the assertion fails, so later
        // tests keep an administrator.
        sql("UPDATE user SET authority = 0");
        try {
            assertEquals(0x0B, client.post("/IFVersionChecker", "ifversion=1010000").status, "no administrator");
        } finally {
            sql("UPDATE user SET authority = 1 WHERE id = 1");
        }
    }

    @Test
    void readsThePrintCirculation() throws Exception {
        // CIRCULATION_COUNT comes back as one big-endian int.
        db.SetSettingInt("PRINTER", "CIRCULATION_COUNT", 4321);
        assertEquals(4321, client.get("/PrnPosNumGetter").payload().getInt());
    }

    /** The lowest flag of PUBLISH_MODE/MODE wins; a value without a known flag is an error. */
    @Test
    void readsTheServerMode() throws Exception {
        // Worked cases: 0x04 gives 4; 0x12 holds 0x10 and 0x02, and 0x02 gives 3; 0x80 gives 1;
        // 0x20 gives status 9.
        db.SetSettingInt("PUBLISH_MODE", "MODE", 0x04);
        assertEquals(4, client.get("/ServerModeGetter").payload().get());
        db.SetSettingInt("PUBLISH_MODE", "MODE", 0x12);
        assertEquals(3, client.get("/ServerModeGetter").payload().get());
        db.SetSettingInt("PUBLISH_MODE", "MODE", 0x80);
        assertEquals(1, client.get("/ServerModeGetter").payload().get());
        db.SetSettingInt("PUBLISH_MODE", "MODE", 0x20);
        assertEquals(9, client.get("/ServerModeGetter").status);
    }

    @Test
    void refusesDuringMaintenance() throws Exception {
        // MAINTENANCE/STATUS 2 makes every listed GET and POST answer 12, whatever its parameters.
        db.SetSettingInt("MAINTENANCE", "STATUS", 2);
        String[] gets = {"/ServerModeGetter", "/DevInfoGetter?type=0", "/DevInfoIntGetter?type=0",
                "/JobInfoGetter?type=0", "/JobNumGetter?type=0"};
        for (String path : gets) assertEquals(12, client.get(path).status, path);
        String[][] posts = {{"/AuthExec", "action=0"}, {"/IFVersionChecker", "ifversion=1010000"},
                {"/NormalJobSetter", job("MAINT-1", 1, 0)}, {"/SpecialJobSetter", job("MAINT-2", 2, 4)}};
        for (String[] post : posts) assertEquals(12, client.post(post[0], post[1]).status, post[0]);
        // DevStatusGetter type 0 still answers during maintenance. Its third int is 0x11 for
        // status 2 and 0x21 for status 1.
        assertEquals(0x11, ints(client.get("/DevStatusGetter?type=0").payload())[2], "backup pending");
        db.SetSettingInt("MAINTENANCE", "STATUS", 1);
        assertEquals(0x21, ints(client.get("/DevStatusGetter?type=0").payload())[2], "restore pending");
    }

    @Test
    void refusesUnknownTypesAndActions() throws Exception {
        // Each of these gives 9: a type past the known ones, a gap between them (type 9), a
        // missing type, or UploadInfoGetter without serverjobid.
        String[] gets = {"/DevInfoGetter?type=15", "/DevInfoIntGetter?type=8", "/DevStatusGetter?type=9",
                "/DevStatusGetter?type=11", "/JobInfoGetter?type=3", "/JobInfoGetter", "/JobNumGetter?type=3",
                "/UploadInfoGetter"};
        for (String path : gets) assertEquals(9, client.get(path).status, path);
        // The posts give 9 for an unknown action, for a missing serverjobid or jobid, and for
        // JobControllerExt's action 2.
        String[][] posts = {{"/JobController", "action=7&serverjobid=1"},
                {"/JobController", "action=0"}, {"/JobControllerExt", "action=2&jobid=X"}, {"/JobControllerExt", "action=0"}};
        for (String[] post : posts) assertEquals(9, client.post(post[0], post[1]).status, post[0] + "?" + post[1]);
    }

    /** Without ifversion, stacker IDs and statuses are mapped for older clients. */
    @Test
    void mapsStackersForOlderClients() throws Exception {
        // STACKER1 6 is reported as 2 when ifversion is absent and as 6 when a version is given.
        db.SetSettingInt("PUBLISH_MODE", "STACKER1", 6);
        assertEquals(2, client.get("/DevInfoIntGetter?type=4").payload().getInt());
        assertEquals(6, client.get("/DevInfoIntGetter?type=4&ifversion=1010000").payload().getInt());

        // In OUTPUT mode with STACKER3 0, type 1 ends in 101 and 102 without ifversion, and in 0
        // and 0 with it.
        db.SetSettingInt("PUBLISH_MODE", "MODE", OUTPUT);
        db.SetSettingInt("PUBLISH_MODE", "STACKER3", 0);
        // StackerFullStatus 0x5 is sent as 0x9 without ifversion and unchanged with it.
        db.SetSettingInt("NOTIFY", "StackerFullStatus", 0x5);
        db.SetSettingInt("ALD", "StackerRemoveStatus", 0x1);
        assertArrayEquals(new int[] {1, 1, 101, 102}, ints(client.get("/DevStatusGetter?type=1").payload()));
        assertArrayEquals(new int[] {1, 1, 0, 0}, ints(client.get("/DevStatusGetter?type=1&ifversion=1010000").payload()));
        assertEquals(0x9, ints(client.get("/DevStatusGetter?type=6").payload())[2], "stacker full");
        assertEquals(0x5, ints(client.get("/DevStatusGetter?type=6&ifversion=1010000").payload())[2]);
        // StackerRemoveStatus 0x1 shows as 0x5 in the first int of type 0.
        assertEquals(0x5, ints(client.get("/DevStatusGetter?type=0").payload())[0], "stacker remove");
    }
}
