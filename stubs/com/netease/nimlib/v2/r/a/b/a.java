/*
 * Stands in for the NetEase IM SDK's resource info: a file's URL and the headers a download of it
 * needs (a thumbnail or video cover URL lookup's answer).
 */
package com.netease.nimlib.v2.r.a.b;

import java.util.HashMap;

public class a {
    public final String url;
    public final HashMap<String, String> headers;

    public a(String url, HashMap<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }
}
