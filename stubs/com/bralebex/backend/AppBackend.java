/*
 * Stands in for the app's own backend (a server that can't be had here): a small HTTP server on
 * this machine that answers from a data file, as the chat screen calls it.
 *   POST app/common/judgeIsColleague (form accId, accName; needs the session's Authorization)
 *        -> data.isColleague: accId is in "colleagues"
 *   POST app/pushHouse/cdj/selectServiceEndDate (Authorization) -> data: "serviceEndDates"
 *   POST index.php?m=webservice&c=im&a=getUserInfoByUserids&userid=ID -> data: "users"[ID]
 *   POST index.php?m=webservice&c=im&a=getChatHistory&fromUserid=A&toUserid=B -> data: "chatHistory"[B]
 *        (the business chat records with B, oldest first; none gives [])
 * Answers are {"code":"200","data":...}, or {"code":"401"|"404"|"500","msg":...}. A path listed in
 * the data file's "fail" answers HTTP 500. The settings app_base_host and web_service_base_url
 * point at it (http://127.0.0.1:18080/).
 */
package com.bralebex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class AppBackend {
    public static final int PORT = 18080;
    private static HttpServer server;
    private static volatile JSONObject data = new JSONObject();

    private AppBackend() {
    }

    /** Starts the server once (later calls only load the data), answering from the data file. */
    public static synchronized void start(Path dataFile) throws IOException {
        load(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", AppBackend::handle);
        server.start();
    }

    public static void load(String json) {
        try {
            data = new JSONObject(json);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String name = path.equals("index.php") ? params.getOrDefault("a", "") : path;
        JSONObject answer;
        int status = 200;
        try {
            if (contains(data.optJSONArray("fail"), name)) {
                status = 500;
                answer = error("500", "服务异常");
            } else if (path.startsWith("app/") && exchange.getRequestHeaders().getFirst("Authorization") == null) {
                answer = error("401", "未登录");
            } else if (name.equals("app/common/judgeIsColleague")) {
                boolean colleague = contains(data.optJSONArray("colleagues"), params.getOrDefault("accId", ""));
                answer = ok(new JSONObject().put("isColleague", colleague));
            } else if (name.equals("app/pushHouse/cdj/selectServiceEndDate")) {
                answer = ok(data.optJSONObject("serviceEndDates"));
            } else if (name.equals("getUserInfoByUserids")) {
                JSONObject users = data.optJSONObject("users");
                JSONObject user = users == null ? null : users.optJSONObject(params.getOrDefault("userid", ""));
                answer = user == null ? error("404", "用户不存在") : ok(user);
            } else if (name.equals("getChatHistory")) {
                JSONObject history = data.optJSONObject("chatHistory");
                JSONArray records = history == null ? null : history.optJSONArray(params.getOrDefault("toUserid", ""));
                answer = ok(records == null ? new JSONArray() : records);
            } else {
                status = 404;
                answer = error("404", "no such path: " + path);
            }
        } catch (Exception e) {
            status = 500;
            answer = new JSONObject();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject ok(Object payload) throws Exception {
        JSONObject answer = new JSONObject().put("code", "200").put("msg", "ok");
        if (payload != null) answer.put("data", payload);
        return answer;
    }

    private static JSONObject error(String code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static boolean contains(JSONArray array, String value) {
        if (array == null) return false;
        for (int i = 0; i < array.length(); i++) if (value.equals(array.optString(i))) return true;
        return false;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
