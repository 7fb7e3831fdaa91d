/*
 * Stands in for NetEase's file storage (held by ImServer as files): the cloud that the FCS service
 * and the uploader put a message's file into. It keeps each file's bytes and serves them over HTTP
 * on this machine, at http://127.0.0.1:<port>/nos/<id>/<name> (a port the system picks when the
 * first file comes), so a file's URL downloads as a CDN's does; an unknown path answers 404. It
 * also answers the misc service's file commands that the SDK relays for the FCS service: the safe
 * URL of a URL (22: the store's URLs are already safe) and the server time (23); the others
 * (quick transfer, authorisation, back-source token, policy) belong to NetEase's NOS and are refused.
 */
package com.netease.nimlib.server;

import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class FileStore {
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer http;

    /** Keeps the file and answers its URL. */
    public synchronized String put(String name, byte[] bytes) throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/nos/", exchange -> {
                byte[] body;
                synchronized (this) {
                    body = files.get(exchange.getRequestURI().getRawPath());
                }
                exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
                if (body != null) try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
                exchange.close();
            });
            http.start();
        }
        String path = "/nos/" + (files.size() + 1) + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        files.put(path, bytes);
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** The misc service's answer to a relayed FCS command (service 6). */
    public Object handle(byte commandId, Pack pack) throws ImServer.Failure {
        if (commandId == 22) return pack.get(0);
        if (commandId == 23) return System.currentTimeMillis();
        throw new ImServer.Failure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "file command not served here: " + commandId);
    }

    /** Stops serving (the server is replaced). */
    synchronized void close() {
        if (http != null) http.stop(0);
        http = null;
    }
}
