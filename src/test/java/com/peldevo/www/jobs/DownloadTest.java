/*
 * Exercises FtHttpDownloadThread through its callback codes. A saved file gives 200 with a JSON
 * body whose body.msg names the absolute path, an unwritable target or a body cut short gives
 * -101, and a URL not starting with http gives -102. A second download of a URL already in flight
 * must still produce the whole content under its own name. The helper at the end runs one download
 * on the library's pool and waits for its single answer.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.waitFor;
import static org.junit.Assert.*;

import com.peldevo.backend.BackendServer;
import com.sydatix.www.http.FtHttpDownloadThread;
import com.sydatix.www.http.FtResponse;
import com.sydatix.www.http.FtThreadPoolUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadIsStoredAsCacheFile() throws Exception {
        // Default settings are enough: the test only needs the JSON the back end serves under
        // /logger/status.
        BackendServer backend = BackendServer.start(new BackendServer.Settings());
        // The cache directory does not exist yet, so the download has to create it.
        File dir = new File(tmp.getRoot(), "cache");
        FtResponse answer = download(backend.getUrl() + "/logger/status/a/b", dir.getPath(), "status.json", 200);

        String msg = new JSONObject(answer.getBody()).getJSONObject("body").getString("msg");
        assertTrue(msg, msg.startsWith("download success path:" + dir.getPath()));
        // The message holds the absolute path of the saved file, not only the directory given.
        assertEquals("download success path:" + new File(dir, "status.json").getAbsolutePath(), msg);
        assertEquals("{\"upload_flag\":true,\"level\":\"1\"}",
                new String(Files.readAllBytes(new File(dir, "status.json").toPath()), "UTF-8"));

        // A directory cannot be created beneath a regular file, so writing there fails with -101.
        String underAFile = new File(tmp.newFile("plain"), "cache").getPath();
        download(backend.getUrl() + "/logger/status/a/b", underAFile, "status.json", -101);
    }

    @Test
    public void urlNotStartingWithHttpGivesMinus102() throws Exception {
        FtResponse answer = download("ftp://127.0.0.1/file", tmp.getRoot().getPath(), "file", -102);
        assertEquals("Illegal URL:ftp://127.0.0.1/file", new JSONObject(answer.getBody()).getString("msg"));
        // The URL is rejected before anything is created, so the folder stays empty.
        assertEquals(0, tmp.getRoot().list().length);
    }

    @Test
    public void callerJoiningARunningDownloadGetsTheWholeFileToo() throws Exception {
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            arrived.countDown();
            try {
                // Holding the answer until release keeps the first download running while the
                // second one starts.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // The declared length of 10 matches the 10 bytes of "whole body".
            exchange.sendResponseHeaders(200, 10);
            exchange.getResponseBody().write("whole body".getBytes());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
        AtomicInteger answers = new AtomicInteger();
        // The first download runs on the pool and blocks inside the handler.
        FtThreadPoolUtils.execute(new FtHttpDownloadThread(url, tmp.getRoot().getPath(), "a", (c, q, r, t) -> answers.incrementAndGet()));
        assertTrue(arrived.await(10, TimeUnit.SECONDS));
        // The second download of the same URL starts on the test thread while the server still
        // holds the first.
        new FtHttpDownloadThread(url, tmp.getRoot().getPath(), "b", (c, q, r, t) -> answers.incrementAndGet()).run();
        release.countDown();

        // Each callback counts once, so 2 means both downloads have finished.
        waitFor(() -> answers.get() == 2);
        assertEquals("whole body", new String(Files.readAllBytes(new File(tmp.getRoot(), "a").toPath())));
        assertEquals("whole body", new String(Files.readAllBytes(new File(tmp.getRoot(), "b").toPath())));
    }

    @Test
    public void connectionDroppedPartWayGivesMinus101() throws Exception {
        // Backlog 1 on loopback; the accept timeout stops the server thread from waiting forever.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(10000);
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                // Reads the request first so the client has finished sending before the reply
                // starts.
                socket.getInputStream().read(new byte[4096]);
                OutputStream out = socket.getOutputStream();
                // Sends the headers and one 5-byte chunk, then try-with-resources closes the
                // socket without the final zero-length chunk, so the body ends early.
                out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nstart\r\n".getBytes());
                out.flush();
            } catch (Exception ignored) {
            }
        }).start();
        download("http://127.0.0.1:" + server.getLocalPort() + "/file", tmp.getRoot().getPath(), "cut", -101);
    }

    /**
     * Fails when the code differs from expectedCode, and returns the response so callers can
     * inspect its body.
     */
    private static FtResponse download(String url, String dir, String name, int expectedCode) throws Exception {
        AtomicInteger code = new AtomicInteger();
        AtomicReference<FtResponse> answer = new AtomicReference<>();
        // The callback receives the code, the request, the response and the tag; only the code and
        // the response are kept.
        FtThreadPoolUtils.execute(new FtHttpDownloadThread(url, dir, name, (c, request, response, tag) -> {
            code.set(c);
            answer.set(response);
        }));
        waitFor(() -> answer.get() != null);
        assertEquals(expectedCode, code.get());
        return answer.get();
    }
}
