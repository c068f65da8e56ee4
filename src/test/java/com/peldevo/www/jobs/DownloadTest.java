package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.waitFor;
import static org.junit.Assert.*;

import com.peldevo.backend.BackendServer;
import com.sydatix.www.http.FtHttpDownloadThread;
import com.sydatix.www.http.FtResponse;
import com.sydatix.www.http.FtThreadPoolUtils;

import java.io.File;
import java.nio.file.Files;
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
        BackendServer backend = BackendServer.start(new BackendServer.Settings());
        File dir = new File(tmp.getRoot(), "cache");
        FtResponse answer = download(backend.getUrl() + "/logger/status/a/b", dir.getPath(), "status.json", 200);

        String msg = new JSONObject(answer.getBody()).getJSONObject("body").getString("msg");
        assertTrue(msg, msg.startsWith("download success path:" + dir.getPath()));
        assertEquals("{\"upload_flag\":true,\"level\":\"1\"}",
                new String(Files.readAllBytes(new File(dir, "status.json").toPath()), "UTF-8"));
    }

    @Test
    public void urlNotStartingWithHttpGivesMinus102() throws Exception {
        FtResponse answer = download("ftp://127.0.0.1/file", tmp.getRoot().getPath(), "file", -102);
        assertEquals("Illegal URL:ftp://127.0.0.1/file", new JSONObject(answer.getBody()).getString("msg"));
        assertEquals(0, tmp.getRoot().list().length);
    }

    private static FtResponse download(String url, String dir, String name, int expectedCode) throws Exception {
        AtomicInteger code = new AtomicInteger();
        AtomicReference<FtResponse> answer = new AtomicReference<>();
        FtThreadPoolUtils.execute(new FtHttpDownloadThread(url, dir, name, (c, request, response, tag) -> {
            code.set(c);
            answer.set(response);
        }));
        waitFor(() -> answer.get() != null);
        assertEquals(expectedCode, code.get());
        return answer.get();
    }
}
