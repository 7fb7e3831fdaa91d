/*
 * Stands in for the NetEase IM SDK's vendor push token: the vendor's name, its token for this
 * device, and extra data the vendor gives with it.
 */
package com.netease.nimlib.mixpush.model;

public class MixPushToken {
    private final String tokenName;
    private final String token;
    private final String tokenExtra;

    public MixPushToken(String tokenName, String token, String tokenExtra) {
        this.tokenName = tokenName;
        this.token = token;
        this.tokenExtra = tokenExtra;
    }

    public String getTokenName() {
        return tokenName;
    }

    public String getToken() {
        return token;
    }

    public String getTokenExtra() {
        return tokenExtra;
    }
}
