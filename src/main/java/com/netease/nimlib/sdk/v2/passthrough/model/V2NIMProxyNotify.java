/*
 * Immutable, Serializable record of one passthrough notification: sender account, body and arrival
 * time. The public constructor sets all three. The private no-arg one leaves both strings null and
 * the time 0.
 */
package com.netease.nimlib.sdk.v2.passthrough.model;

import java.io.Serializable;

public class V2NIMProxyNotify implements Serializable {

    /**
     * Sender's account ID, stored as passed. It may be null.
     */
    private final String fromAccountId;

    /**
     * 消息正文
     */
    private final String body;

    /**
     * 消息抵达时间
     */
    private final long time;

    public String getBody() {
        return body;
    }

    public String getFromAccountId() {
        return fromAccountId;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "V2NIMProxyNotify{"
                + "fromAccountId='" + fromAccountId + '\''
                + ", body='" + body + '\''
                + ", time=" + time + '}';
    }

    private V2NIMProxyNotify() {
        fromAccountId = null;
        body = null;
        time = 0L;
    }

    /**
     * Stores the values without checks, so null strings and any time value are kept as given.
     */
    public V2NIMProxyNotify(String fromAccountId, String body, long time) {
        this.fromAccountId = fromAccountId;
        this.body = body;
        this.time = time;
    }
}
