/*
 * Stands in for the NetEase IM SDK's passthrough proxy data: one HTTP request (zone, path, method,
 * header, body) the IM server forwards for the app, and the answer it brings back in the same
 * shape.
 */
package com.netease.nimlib.sdk.passthrough.model;

public class PassthroughProxyData {
    private final String zone;
    private final String path;
    private final int method;
    private final String header;
    private final String body;

    public PassthroughProxyData(String zone, String path, int method, String header, String body) {
        this.zone = zone;
        this.path = path;
        this.method = method;
        this.header = header;
        this.body = body;
    }

    public String getPath() {
        return path;
    }

    public int getMethod() {
        return method;
    }

    public String getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }
}
