/*
 * Stands in for the NetEase IM SDK's logged-in client of the account: its id and type.
 */
package com.netease.nimlib.sdk.v2.auth.model;

public class V2NIMLoginClient {
    private final String clientId;
    private final int type;

    public V2NIMLoginClient(String clientId, int type) {
        this.clientId = clientId;
        this.type = type;
    }

    public String getClientId() {
        return clientId;
    }

    public int getType() {
        return type;
    }
}
