/*
 * Immutable, Serializable pair of header and body strings from a passthrough response. The public
 * constructor sets both strings as given. The private no-arg constructor leaves both null.
 */
package com.netease.nimlib.sdk.v2.passthrough.model;

import java.io.Serializable;

public class V2NIMProxyResponse implements Serializable {
    private final String header;
    private final String body;

    public String getBody() {
        return body;
    }

    public String getHeader() {
        return header;
    }

    @Override
    public String toString() {
        // Nulls print inside the quotes as null.
        return "V2NIMProxyResponse{" + "header='" + header + '\'' + ", body='" + body + '\'' + '}';
    }

    private V2NIMProxyResponse() {
        header = null;
        body = null;
    }

    public V2NIMProxyResponse(String header, String body) {
        this.header = header;
        this.body = body;
    }
}
