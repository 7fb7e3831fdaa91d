/*
 * Stands in for the NetEase IM SDK's earlier message given to an AI request as context.
 */
package com.netease.nimlib.sdk.ai.params;

import com.netease.nimlib.sdk.ai.enums.NIMAIModelRoleType;

public class NIMAIModelCallMessage {
    private final NIMAIModelRoleType role;
    private final String msg;
    private final int type;

    public NIMAIModelCallMessage(NIMAIModelRoleType role, String msg, int type) {
        this.role = role;
        this.msg = msg;
        this.type = type;
    }

    public NIMAIModelRoleType getRole() {
        return role;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }
}
