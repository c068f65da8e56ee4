/*
 * Tests the HTTP layer against loopback servers. FtRetrofit builds a proxy from an annotated
 * interface. It fills path placeholders and delivers the response to a Handler as a Message, using
 * the tagged argument as its what. An unreachable server reports code -101 to the callback.
 * FtHttpConnection is shown sending a form body, a JSON POST after a type switch, and a GET passed
 * through request filters. Request threads built from one FtRetrofit keep the path, header and
 * type that were set when they were built. Two tests share the url field, which recorder() sets.
 */
package com.sydatix.www.http;

import static com.peldevo.www.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.peldevo.backend.BackendServer;
import com.sydatix.www.http.annotation.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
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
        // The default back end answers the status path with the body checked below.
        BackendServer backend = BackendServer.start(new BackendServer.Settings());
        AtomicInteger what = new AtomicInteger();
        AtomicReference<FtResponse> answer = new AtomicReference<>();
        // Returning true marks the message as handled. what and obj carry the tag and the
        // FtResponse.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            what.set(msg.what);
            answer.set((FtResponse) msg.obj);
            return true;
        });
        // creatService returns an Api whose call sends the request. The answer arrives on the main
        // looper through the handler.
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
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        AtomicInteger code = new AtomicInteger();
        // A timeout bounds the attempt in case it is not refused at once.
        FtRetrofit.getConnection("http://127.0.0.1:" + closedPort).setConnectTimeoutMills(3000)
                .creatService(Api.class).log("lost", (c, request, response, tag) -> code.set(c));
        waitFor(() -> code.get() != 0);
        assertEquals(-101, code.get());
    }

    @Test
    public void connectionSendsFormsPostsAfterSwitchAndFiltersGets() throws Exception {
        // recorder() must run first, because it sets url to the new server's address.
        List<String> seen = recorder();
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        HashMap<String, String> form = new HashMap<>();
        form.put("a", "x y");
        // A map sent with request() goes out URL-encoded, and the space in "x y" becomes "+".
        FtHttpConnection.getConnection(url + "/form", null, FtHttpConnection.RequestMethod.POST)
                .request(form, (c, request, response, tag) -> got.add("form " + c));
        // Built as GET, the connection posts JSON once its type is switched to POST.
        FtHttpConnection.getConnection(url + "/post", null, FtHttpConnection.RequestMethod.GET)
                .setHttpType(FtHttpType.POST).doPost(new JSONObject().put("b", 1), (c, request, response, tag) -> got.add("post " + c));
        ArrayList<IFtRequestFilter> filters = new ArrayList<>();
        // The filter's request, built with "seen " added to the body, is what the callback
        // receives. The server still gets an empty GET body.
        filters.add(request -> new FtRequest(request.getHeaders(), "seen " + request.getBody()));
        FtHttpConnection.getConnection(url + "/get", null, FtHttpConnection.RequestMethod.GET).setRequestFilters(filters)
                .doGet((c, request, response, tag) -> got.add("get " + c + " " + (request == null ? null : request.getBody())));

        // The asserts follow the calls with no wait, so each call finishes its request and
        // callback before returning. The GET request's body before filtering is its URL.
        assertEquals(List.of("form 200", "post 200", "get 200 seen " + url + "/get"), got);
        assertEquals(List.of("POST /form application/x-www-form-urlencoded; charset=UTF-8 null a=x+y",
                "POST /post application/json null {\"b\":1}", "GET /get null null "), seen);
    }

    @Test
    public void threadsKeepTheirOwnPathHeadersTypeAndQuery() throws Exception {
        List<String> seen = recorder();
        FtRetrofit retrofit = FtRetrofit.getConnection(url).setConnectTimeoutMills(5000).setReadTimeoutMills(5000);
        // Each thread built below keeps the type, header "h" and path current at its construction.
        // Later setters do not change an existing thread.
        retrofit.setFtHttpType(FtHttpType.GET).addHttpHeader("h", "1").setUriInterface("/first");
        Runnable get = new FtHttpGetThread(retrofit, new JSONObject().put("q", 1), null, null, 0, null);
        retrofit.setFtHttpType(FtHttpType.POST).addHttpHeader("h", "2").setUriInterface("/second");
        Runnable post = new FtHttpPostThread(retrofit, new JSONObject(), null, null);
        retrofit.setFtHttpType(FtHttpType.GET).addHttpHeader("h", "3").setUriInterface("/third");
        // run() is called directly, so the requests execute one after another on this thread.
        get.run();
        post.run();
        // Given only a URL, the thread turns its JSON into the query string "p=2".
        new FtHttpGetThread(url + "/plain", new JSONObject().put("p", 2), null, 0).run();

        assertEquals(List.of("GET /first?q=1 null 1 ", "POST /second application/json 2 {}", "GET /plain?p=2 null null "), seen);
    }

    /**
     * Set by recorder() and read by the test that called it.
     */
    private String url;

    /** A loopback server that records "method uri content-type h body" and answers 200 "{}". */
    private List<String> recorder() throws Exception {
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + exchange.getRequestHeaders().getFirst("h") + " " + new String(exchange.getRequestBody().readAllBytes()));
            // The declared length of 2 matches the "{}" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        return seen;
    }
}
