package webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static webapp.util.Convert.toHexString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import webapp.auth.UploadInfo;
import webapp.exception.ServerErrorException;
import webapp.jni.LantanaDB;

/**
 * Starts the webapp once for the whole run, in one Jetty, from WEB-INF/web.xml, with the native
 * library's stand-in and a fresh database from its SQL file ($WEBAPP_DB, set by the build). The
 * webapp's classes come from the test class path, so that the tests and the servlets share the
 * one class loader the native library can be loaded by.
 */
abstract class WebAppTestBase {
    static final File UPLOADS = new File("/srv/www/uploads");
    static final File PASSWD = new File("/srv/www/user.passwd");
    static final int SECURITY = 0x08, OUTPUT_CONTROL = 0x10, NORMAL = 0x01, OUTPUT = 0x02;
    static final int port;
    static final LantanaDB db;

    /** Server job IDs that a test made; removed after it, with their uploads. */
    final List<Integer> jobs = new ArrayList<>();

    static {
        try {
            final boolean madeUploads = UPLOADS.mkdirs();
            final boolean madePasswd = PASSWD.createNewFile();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                if (madeUploads) UPLOADS.delete();
                if (madePasswd) PASSWD.delete();
            }));
            File dbFile = new File(System.getenv("WEBAPP_DB"));
            dbFile.delete();
            sql(null);
            // Job IDs start past the upload folders already there, which a new job may not meet.
            int last = 0;
            for (String name : UPLOADS.list()) {
                last = Math.max(last, name.matches("[0-9a-f]{8}") ? (int) Long.parseLong(name, 16) : 0);
            }
            sql("INSERT INTO sqlite_sequence VALUES ('job', ?1)", last);

            Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
            WebAppContext context = new WebAppContext();
            context.setContextPath("/");
            context.setResourceBase("src/main/webapp");
            context.setDescriptor("src/main/webapp/WEB-INF/web.xml");
            context.setParentLoaderPriority(true);
            server.setHandler(context);
            server.start();
            port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            db = new LantanaDB();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Runs SQL on the database with sqlite3 and returns what it prints; null loads the stand-in's SQL file.
     * The values are bound to ?1, ?2, … of the statement.
     */
    static String sql(String statement, int... values) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder("sqlite3", System.getenv("WEBAPP_DB"));
        if (statement == null) builder.redirectInput(new File("stubs/WebAppDBAccess/WebAppDBAccess.sql"));
        Process process = builder.redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            StringBuilder script = new StringBuilder();
            for (int i = 0; i < values.length; i++) script.append(".parameter set ?").append(i + 1).append(' ').append(values[i]).append('\n');
            if (statement != null) in.write(script.append(statement).toString().getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8).trim();
        assertEquals(0, process.waitFor(), out);
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1;) bytes.write(chunk, 0, n);
        in.close();
        return bytes.toByteArray();
    }

    @BeforeEach
    void normalMode() throws ServerErrorException {
        db.SetSettingInt("PUBLISH_MODE", "MODE", NORMAL);
        db.SetSettingInt("MAINTENANCE", "STATUS", 0);
    }

    @AfterEach
    void removeJobs() throws Exception {
        for (int id : jobs) {
            if (db.GetJobInfo(id) != null) db.DeleteJob(id);
            UploadInfo.remove(id);
            File dir = new File(UPLOADS, toHexString(id));
            File[] files = dir.listFiles();
            for (File file : files == null ? new File[0] : files) file.delete();
            dir.delete();
        }
    }

    /** One reply: the status byte, then the payloads that follow their two-byte lengths. */
    static class Reply {
        final byte status;
        final List<byte[]> payloads = new ArrayList<>();

        Reply(byte[] bytes) {
            ByteBuffer in = ByteBuffer.wrap(bytes);
            status = in.get(0);
            while (in.hasRemaining()) {
                assertEquals(status, in.get(), "status of each record");
                byte[] payload = new byte[in.getShort() & 0xffff];
                in.get(payload);
                payloads.add(payload);
            }
        }

        ByteBuffer payload() {
            assertEquals(1, payloads.size(), "records");
            return ByteBuffer.wrap(payloads.get(0));
        }

        String text() {
            return new String(payloads.get(0), StandardCharsets.UTF_8);
        }
    }

    /** A client program with its own session. */
    class Client {
        String cookie;

        Reply get(String path) throws IOException {
            return call("GET", path, null);
        }

        Reply post(String path, String body) throws IOException {
            return call("POST", path, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply call(String method, String path, byte[] body) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
            connection.setRequestMethod(method);
            if (cookie != null) connection.setRequestProperty("Cookie", cookie);
            if (body != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(body);
            }
            assertEquals(200, connection.getResponseCode(), path);
            String setCookie = connection.getHeaderField("Set-Cookie");
            if (setCookie != null) cookie = setCookie.split(";")[0];
            return new Reply(readAll(connection.getInputStream()));
        }

        Client login(String user, String password) throws IOException {
            assertEquals(0, post("/AuthExec", "action=0&user=" + user + "&password=" + password).status, "login");
            return this;
        }

        /** Registers a job through NormalJobSetter (or another setter) and returns its server job ID. */
        int register(String setter, String jobFile) throws IOException {
            Reply reply = post(setter, jobFile);
            assertEquals(0, reply.status, setter);
            int id = reply.payload().getInt();
            jobs.add(id);
            return id;
        }

        int register(String jobFile) throws IOException {
            return register("/NormalJobSetter", jobFile);
        }
    }

    static String job(String jobId, int jobType, int printMode) {
        return "{\"JobID\":\"" + jobId + "\",\"JobName\":\"Name of " + jobId + "\",\"JobType\":" + jobType
                + ",\"PublishNum\":1,\"PrintMode\":" + printMode + ",\"DiscDataSize\":1000}";
    }
}
