/*
 * Covers a job's life through the servlets: registration, control by server job ID, cancellation
 * by the job file's JobID, listing and counting. Job files are JSON bodies, mostly built by job().
 * register asserts status 0, takes the new ID from the single int payload and records it, so the
 * base class removes the job, its folder and its account afterwards. Results are checked both over
 * HTTP and directly through db, sql, the upload folders and PASSWD. Server job IDs travel in URLs
 * as hex from toHexString.
 */
package webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static webapp.util.Convert.toHexString;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import webapp.bean.JobInfoBean;
import webapp.constant.DBJobStatus;
import webapp.constant.WebappJobInfo;
import webapp.jni.LantanaDB;

/** Registering, controlling, listing and counting jobs. */
class JobTest extends WebAppTestBase {
    /**
     * Only the tests that set SECURITY mode log this client in; the others use it without a
     * session.
     */
    final Client client = new Client();

    @Test
    void registersANormalJob() throws Exception {
        // Registering also makes an upload folder named by the hex ID and an htpasswd account. The
        // publisher is admin when no one has logged in.
        int id = client.register(job("NORMAL-1", 1, 0));
        JobInfoBean info = db.GetJobInfo(id);
        assertEquals("Name of NORMAL-1", info.getJobName());
        assertEquals("admin", info.getPublisher(), "the default user publishes");
        assertTrue(new File(UPLOADS, toHexString(id)).isDirectory(), "upload folder");
        assertTrue(AuthTest.passwdHas(id), "upload account");
        // A body that is not a JSON job file gives 9.
        assertEquals(9, client.post("/NormalJobSetter", "not a job file").status);
    }

    @Test
    void registersASpecialJob() throws Exception {
        db.SetSettingInt("PUBLISH_MODE", "MODE", SECURITY);
        // Job type 2 with print mode 4 is accepted by SpecialJobSetter, and its upload password is
        // given without a session even in SECURITY mode. Print mode 1 gives 8.
        int id = client.register("/SpecialJobSetter", job("SPECIAL-1", 2, 4));
        assertEquals(4, db.GetJobInfo(id).getPrintMode());
        String password = client.get("/UploadInfoGetter?serverjobid=" + toHexString(id)).text();
        assertTrue(password.matches("[0-9a-f]{32}"), "no login for a special job's upload password");
        assertEquals(8, client.post("/SpecialJobSetter", job("SPECIAL-2", 2, 1)).status, "not special");
    }

    @Test
    void commitsAJobWithItsUploads() throws Exception {
        db.SetSettingInt("PUBLISH_MODE", "MODE", SECURITY);
        // The client logs in as user, so user owns the job; job type 0 is the one committed here.
        client.login("user", "user");
        int id = client.register(job("COMMIT-1", 0, 0));
        File dir = new File(UPLOADS, toHexString(id));
        // PrnData_001 is written before PrnData_000, yet the path list expected below has _000
        // first.
        for (String name : new String[] {"DiscWriteInfo", "DiscImage_disc.iso", "PrnData_001.prn", "PrnData_000.prn", "DiscInfo.xml"}) {
            Files.write(new File(dir, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
        }
        // action=0 commits the job. It renames DiscImage_disc.iso to disc.iso and removes the
        // upload account, and the 3 that follows shows it also ends the session.
        assertEquals(0, client.post("/JobController", "action=0&serverjobid=" + toHexString(id)).status);
        assertTrue(new File(dir, "disc.iso").exists(), "renamed disc image");
        assertFalse(AuthTest.passwdHas(id), "upload account removed");
        assertEquals(3, client.post("/JobController", "action=2&serverjobid=" + toHexString(id)).status, "logged out");
        // group_concat joins job_file's paths with '|', and || appends job.file_list, giving five
        // paths with DiscInfo.xml last.
        assertEquals(dir + "/DiscWriteInfo|" + dir + "/disc.iso|" + dir + "/PrnData_000.prn|" + dir + "/PrnData_001.prn|"
                + dir + "/DiscInfo.xml", sql("SELECT group_concat(path, '|') || '|' || file_list FROM job_file, job"
                + " WHERE job_id = job.id AND job.id = ?1", id));
        // The committed job is the only one in the process list.
        assertEquals(1, db.GetJobIdList(LantanaDB.JOB_LIST_TYPE_PROCESS, 0).length, "to process");
    }

    @Test
    void stopsRestartsAndCancelsAJob() throws Exception {
        db.SetSettingInt("PUBLISH_MODE", "MODE", SECURITY);
        client.login("user", "user");
        int id = client.register(job("CONTROL-1", 1, 0));
        // action=2 stops the job, 3 sets it back to WAITING, and 1 cancels it to CANCEL_PENDING,
        // which also removes the upload account.
        String job = "&serverjobid=" + toHexString(id);
        assertEquals(0, client.post("/JobController", "action=2" + job).status);
        assertEquals(WebappJobInfo.STOPPED, db.GetJobInfo(id).getStatus());
        assertEquals(0, client.post("/JobController", "action=3" + job).status);
        assertEquals(WebappJobInfo.WAITING, db.GetJobInfo(id).getStatus());
        assertEquals(0, client.post("/JobController", "action=1" + job).status);
        assertEquals(WebappJobInfo.CANCEL_PENDING, db.GetJobInfo(id).getStatus());
        assertFalse(AuthTest.passwdHas(id), "upload account removed");
    }

    @Test
    void controlsOnlyOwnJobsWithoutAdministratorAuthority() throws Exception {
        db.SetSettingInt("PUBLISH_MODE", "MODE", SECURITY);
        // Each Client has its own cookie, so admin and user hold separate sessions at the same
        // time.
        Client admin = new Client().login("admin", "admin");
        int id = admin.register(job("OWNER-1", 1, 0));
        Client user = new Client().login("user", "user");
        // A user gets 10 on a job that admin registered, and even admin gets 10 for action 6.
        // admin can stop a job that user registered.
        assertEquals(10, user.post("/JobController", "action=2&serverjobid=" + toHexString(id)).status);
        assertEquals(10, admin.post("/JobController", "action=6&serverjobid=" + toHexString(id)).status, "no priority change");
        int own = user.register(job("OWNER-2", 1, 0));
        assertEquals(0, admin.post("/JobController", "action=2&serverjobid=" + toHexString(own)).status, "administrator");
    }

    @Test
    void refusesToControlAFinishedJob() throws Exception {
        int id = client.register(job("FINISHED-1", 1, 0));
        // Once a job is FINISHED, controlling it gives 7 and leaves its status unchanged; an ID
        // with no job also gives 7.
        db.UpdateJobStatus(id, DBJobStatus.FINISHED);
        assertEquals(7, client.post("/JobController", "action=2&serverjobid=" + toHexString(id)).status);
        assertEquals(WebappJobInfo.FINISHED, db.GetJobInfo(id).getStatus());
        assertEquals(7, client.post("/JobController", "action=1&serverjobid=7fffffff").status, "unknown job");
    }

    @Test
    void cancelsByApiJobId() throws Exception {
        int id = client.register(job("EXT-1", 1, 0));
        // JobControllerExt finds the job by the JobID from its job file, EXT-1 here, and action 0
        // sets CANCEL_PENDING; an unknown JobID gives 7.
        assertEquals(0, client.post("/JobControllerExt", "action=0&jobid=EXT-1").status);
        assertEquals(WebappJobInfo.CANCEL_PENDING, db.GetJobInfo(id).getStatus());
        assertEquals(7, client.post("/JobControllerExt", "action=0&jobid=NO-SUCH-JOB").status);
    }

    @Test
    void listsJobs() throws Exception {
        // With no jobs, type 0 still sends one record, whose payload is empty.
        assertEquals(0, client.get("/JobInfoGetter?type=0").payloads.get(0).length, "no jobs");
        int first = client.register(job("LIST-1", 1, 0));
        // A job file with only JobID, JobName and EjectStacker also registers.
        int second = client.register("{\"JobID\":\"LIST-2\",\"JobName\":\"Second\",\"EjectStacker\":3}");
        List<ByteBuffer> records = new ArrayList<>();
        // Each record is one job, and they come back here in registration order.
        for (byte[] record : client.get("/JobInfoGetter?type=0").payloads) records.add(ByteBuffer.wrap(record));
        assertEquals(2, records.size());
        // The server job ID is the big-endian int at byte 1174 of a record.
        assertEquals(first, records.get(0).getInt(1174));
        assertEquals(second, records.get(1).getInt(1174));
        // EjectStacker 3 is sent as 4 at byte 138, since no ifversion is given.
        assertEquals(4, records.get(1).getShort(138), "eject stacker for older clients");
        // The name is UTF-16LE starting at byte 148; 12 bytes are six characters, exactly
        // "Second".
        String name = new String(records.get(1).array(), 148, 12, StandardCharsets.UTF_16LE);
        assertEquals("Second", name);
        // Type 2 lists finished jobs and, like type 0, sends one empty record when there are none.
        assertEquals(0, client.get("/JobInfoGetter?type=2").payloads.get(0).length, "none finished");
    }

    /** The receiving count leaves out special jobs; the others come from the job counts. */
    @Test
    void countsJobs() throws Exception {
        client.register(job("COUNT-1", 1, 0));
        client.register("/SpecialJobSetter", job("COUNT-2", 2, 4));
        assertEquals(1, client.get("/JobNumGetter?type=1").payload().getShort(), "receiving");
        // jobs.get(0) is COUNT-1, the normal job, since register records IDs in call order.
        // Finishing it moves the receiving count from 1 to 0 and the finished count from 0 to 1.
        db.UpdateJobStatus(jobs.get(0), DBJobStatus.FINISHED);
        assertEquals(1, client.get("/JobNumGetter?type=2").payload().getShort(), "finished");
        assertEquals(0, client.get("/JobNumGetter?type=1").payload().getShort());
        // Neither job is in the process count that type 0 gives.
        assertEquals(0, client.get("/JobNumGetter?type=0").payload().getShort(), "to process");
    }

    @Test
    void refusesASixthReceivingJob() throws Exception {
        // Five receiving jobs fill the limit, so the sixth gets 5. Deleting one through db frees a
        // place, and register then asserts 0 for the next job.
        for (int i = 0; i < 5; i++) client.register(job("RECEIVING-" + i, 1, 0));
        assertEquals(5, client.post("/NormalJobSetter", job("RECEIVING-5", 1, 0)).status);
        db.DeleteJob(jobs.get(0));
        client.register(job("RECEIVING-6", 1, 0));
    }

    @Test
    void refusesAJobLargerThanTheFreeDisk() throws Exception {
        // DiscDataSize Long.MAX_VALUE / 2, about 4.6e18 bytes, exceeds the free disk and gives 6.
        // The receiving list is null afterwards, so nothing was registered.
        String huge = "{\"JobID\":\"HUGE-1\",\"JobType\":1,\"DiscDataSize\":" + Long.MAX_VALUE / 2 + "}";
        assertEquals(6, client.post("/NormalJobSetter", huge).status);
        assertNull(db.GetJobIdList(LantanaDB.JOB_LIST_TYPE_RECEIVING, 0), "nothing registered");
    }

    @Test
    void givesNewPublishIds() throws Exception {
        // A publish ID is the device NAME, an underscore and eight hex digits. substring(8) skips
        // "DEVICE9_", and two calls in a row give numbers one apart.
        db.SetSettingStr("DEVICE", "NAME", "DEVICE9");
        String first = client.get("/PublishIDGetter").text();
        String second = client.get("/PublishIDGetter").text();
        assertTrue(first.matches("DEVICE9_[0-9a-f]{8}"), first);
        assertNotEquals(first, second);
        assertEquals(Long.parseLong(first.substring(8), 16) + 1, Long.parseLong(second.substring(8), 16));
        // A non-ASCII device name appears unchanged at the start of the ID.
        db.SetSettingStr("DEVICE", "NAME", "装置9");
        String named = client.get("/PublishIDGetter").text();
        assertTrue(named.matches("装置9_[0-9a-f]{8}"), named);
    }
}
