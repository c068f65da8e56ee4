/*
 * Stand-in for the SDK's back end (the events server, the forward-rules server and the log
 * server), on the JDK's HTTP server. It checks each event's sign header, serves forward rules from
 * a file and the log server's status from its settings, and records and prints what it receives.
 *
 * Run: BackendServer port=8080 appKey=KEY signWay=ast rules=rules.json uploadFlag=true level=1
 */
package com.peldevo.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BackendServer {

    public static class Settings {
        /** 0 takes any free port. */
        public int port = 0;
        public String appKey = "";
        public String signWay = "ast";
        /** A file holding the forward rules as a JSON array; null serves none. */
        public String rulesFile;
        public boolean uploadFlag = true;
        public String level = "1";
    }

    /** One request as it was received and answered. */
    public static class Received {
        public final String method;
        public final String path;
        public final int code;
        public final String body;

        Received(String method, String path, int code, String body) {
            this.method = method;
            this.path = path;
            this.code = code;
            this.body = body;
        }

        @Override
        public String toString() {
            return code + " " + method + " " + path + " " + body;
        }
    }

    public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final Settings settings;
    private final HttpServer server;

    private BackendServer(Settings settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), settings.port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static BackendServer start(Settings settings) throws IOException {
        BackendServer backend = new BackendServer(settings);
        backend.server.start();
        System.out.println("[backend] listening on " + backend.getUrl());
        return backend;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        int code;
        String answer;
        try {
            if ("GET".equals(method) && path.startsWith("/logger/status/")) {
                code = 200;
                answer = new JSONObject().put("upload_flag", settings.uploadFlag).put("level", settings.level).toString();
            } else if ("POST".equals(method) && "/logger".equals(path)) {
                code = 200;
                answer = "{\"result\":\"0\"}";
            } else if ("POST".equals(method) && "/event".equals(path)) {
                code = 200;
                answer = settings.rulesFile == null ? "{\"result\":\"1\",\"msg\":\"no rules\"}"
                        : "{\"result\":\"0\",\"msg\":\"ok\",\"datas\":"
                        + new String(Files.readAllBytes(Paths.get(settings.rulesFile)), StandardCharsets.UTF_8) + "}";
            } else if ("POST".equals(method) && "/".equals(path)) {
                if (!expectedSign(exchange).equals(exchange.getRequestHeaders().getFirst("sign"))) {
                    code = 403;
                    answer = "{\"result\":\"1\",\"msg\":\"bad sign\"}";
                } else if (!new JSONObject(body).has("action")) {
                    code = 400;
                    answer = "{\"result\":\"1\",\"msg\":\"no action\"}";
                } else {
                    code = 200;
                    answer = "{\"result\":\"0\"}";
                }
            } else {
                code = 404;
                answer = "{\"result\":\"1\",\"msg\":\"not found\"}";
            }
        } catch (Exception e) {
            code = 400;
            answer = "{\"result\":\"1\",\"msg\":\"bad request\"}";
        }
        Received entry = new Received(method, path, code, body);
        received.add(entry);
        System.out.println("[backend] " + entry);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** MD5 of appid, ver, the app key and time, joined in the order of the sign way's letters. */
    private String expectedSign(HttpExchange exchange) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (char c : settings.signWay.toLowerCase().toCharArray()) {
            String value = c == 'a' ? exchange.getRequestHeaders().getFirst("appid")
                    : c == 'v' ? exchange.getRequestHeaders().getFirst("ver")
                    : c == 's' ? settings.appKey
                    : c == 't' ? exchange.getRequestHeaders().getFirst("time") : "";
            sb.append(value == null ? "" : value);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        Settings settings = new Settings();
        for (String arg : args) {
            String[] kv = arg.split("=", 2);
            switch (kv[0]) {
                case "port": settings.port = Integer.parseInt(kv[1]); break;
                case "appKey": settings.appKey = kv[1]; break;
                case "signWay": settings.signWay = kv[1]; break;
                case "rules": settings.rulesFile = kv[1]; break;
                case "uploadFlag": settings.uploadFlag = Boolean.parseBoolean(kv[1]); break;
                case "level": settings.level = kv[1]; break;
                default: throw new IllegalArgumentException("unknown setting " + arg);
            }
        }
        start(settings);
    }
}
