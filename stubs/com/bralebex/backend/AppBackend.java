/*
 * Stands in for the app's own backend (a server that can't be had here): a small HTTP server on
 * this machine that answers from a data file, as the chat screen calls it.
 *   POST app/common/judgeIsColleague (form accId, accName; needs the session's Authorization)
 *        -> data.isColleague: accId is in "colleagues"
 *   POST app/pushHouse/cdj/selectServiceEndDate (Authorization) -> data: "serviceEndDates"
 *   POST index.php?m=webservice&c=im&a=getUserInfoByUserids&userid=ID -> data: "users"[ID]
 *   POST app/cusSource/getBindPrivatePhone?phone=P&... (Authorization) -> data: "privatePhones"[P], a string
 *   POST index.php?m=webservice&c=im&a=sendPhoneAgree (form fromUserid, toUserid) -> data.status "0": the
 *        phone-request card (1000) goes from fromUserid to toUserid through the IM server; "1": one is
 *        waiting already; "2" with data.mobile ("users"[toUserid].mobile): toUserid has agreed
 *   POST index.php?m=webservice&c=im&a=sendPhoneDone (form fromUserid agrees, toUserid asked) -> the
 *        phone-done card (1001, "users"[fromUserid].mobile) goes to toUserid; later asks answer "2"
 *   POST index.php?m=webservice&c=im&a=getChatHistory&fromUserid=A&toUserid=B -> data: "chatHistory"[B]
 *        (the business chat records with B, oldest first; none gives [])
 * Answers are {"code":"200","data":...}, or {"code":"401"|"404"|"500","msg":...}; the web service's
 * (index.php) write non-ASCII characters as backslash-u escapes, as PHP's json_encode does. A path listed in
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
    /** Phone requests as "asker>customer": waiting for the customer, and agreed. */
    private static final java.util.Set<String> phoneAsked = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static final java.util.Set<String> phoneAgreed = java.util.concurrent.ConcurrentHashMap.newKeySet();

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
            phoneAsked.clear();
            phoneAgreed.clear();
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
            } else if (name.equals("app/cusSource/getBindPrivatePhone")) {
                JSONObject phones = data.optJSONObject("privatePhones");
                String phone = phones == null ? "" : phones.optString(params.getOrDefault("phone", ""));
                answer = phone.isEmpty() ? error("404", "该客户未绑定隐私号码") : ok(phone);
            } else if (name.equals("sendPhoneAgree")) {
                answer = phoneAgree(params.getOrDefault("fromUserid", ""), params.getOrDefault("toUserid", ""));
            } else if (name.equals("sendPhoneDone")) {
                answer = phoneDone(params.getOrDefault("fromUserid", ""), params.getOrDefault("toUserid", ""));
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
        String text = answer.toString();
        if (path.equals("index.php")) {
            // The web service is PHP: json_encode writes every non-ASCII character as a backslash-u escape.
            StringBuilder escaped = new StringBuilder();
            for (char c : text.toCharArray()) escaped.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
            text = escaped.toString();
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An ask for the customer's phone: the number once agreed, else the request card (once). */
    private static JSONObject phoneAgree(String asker, String customer) throws Exception {
        String pair = asker + ">" + customer;
        if (phoneAgreed.contains(pair)) {
            return new JSONObject().put("code", "200").put("data", new JSONObject().put("status", "2").put("mobile", mobile(customer)));
        }
        if (!phoneAsked.add(pair)) return new JSONObject().put("code", "200").put("data", new JSONObject().put("status", "1"));
        JSONObject card = new JSONObject().put("type", 1000).put("data", new JSONObject()
                .put("title", "").put("content", "").put("fromUserid", asker).put("toUserid", customer));
        com.netease.nimlib.server.ImServer.get().sendCustomMessage(asker, customer, "[要电话]", card.toString());
        return new JSONObject().put("code", "200").put("data", new JSONObject().put("status", "0"));
    }

    /** The customer agrees: the asker gets the phone-done card with the customer's number. */
    private static JSONObject phoneDone(String customer, String asker) throws Exception {
        String mobile = mobile(customer);
        if (mobile.isEmpty()) return error("404", "用户不存在");
        JSONObject card = new JSONObject().put("type", 1001).put("data", new JSONObject()
                .put("content", mobile).put("fromUserid", customer).put("toUserid", asker));
        com.netease.nimlib.server.ImServer.get().sendCustomMessage(customer, asker, "[电话]", card.toString());
        phoneAsked.remove(asker + ">" + customer);
        phoneAgreed.add(asker + ">" + customer);
        return new JSONObject().put("code", 200);
    }

    private static String mobile(String account) {
        JSONObject users = data.optJSONObject("users");
        JSONObject user = users == null ? null : users.optJSONObject(account);
        return user == null ? "" : user.optString("mobile");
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
