package com.sydatix.www.http;

import static com.peldevo.www.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.peldevo.backend.BackendServer;
import com.sydatix.www.http.annotation.*;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {

    interface Api {
        @HttpGet("/logger/status/${app}/${device}")
        void status(@UriPlaceholder("app") String app, @UriPlaceholder("device") String device, @HttpHandleTag int tag);

        @HttpPost("/logger")
        void log(@HttpKeyName("msg") String msg, @HttpCallback IFtHttpCallBack callback);
    }

    @Test
    public void getFillsPlaceholdersAndReachesHandlerUnderItsTag() throws Exception {
        BackendServer backend = BackendServer.start(new BackendServer.Settings());
        AtomicInteger what = new AtomicInteger();
        AtomicReference<FtResponse> answer = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            what.set(msg.what);
            answer.set((FtResponse) msg.obj);
            return true;
        });
        FtRetrofit.getConnection(backend.getUrl()).setmResponseHandler(handler)
                .creatService(Api.class).status("app-1", "dev-2", 1001);

        waitFor(() -> answer.get() != null);
        assertEquals(1001, what.get());
        assertEquals("GET /logger/status/app-1/dev-2", backend.received.get(0).method + " " + backend.received.get(0).path);
        assertEquals("{\"upload_flag\":true,\"level\":\"1\"}", answer.get().getBody());
    }

    @Test
    public void unreachableServerGivesMinus101() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        AtomicInteger code = new AtomicInteger();
        FtRetrofit.getConnection("http://127.0.0.1:" + closedPort).setConnectTimeoutMills(3000)
                .creatService(Api.class).log("lost", (c, request, response, tag) -> code.set(c));
        waitFor(() -> code.get() != 0);
        assertEquals(-101, code.get());
    }
}
