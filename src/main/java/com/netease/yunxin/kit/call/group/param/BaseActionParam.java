/*
 * The call ID every group call action param carries, set once by the subclass constructor.
 */
package com.netease.yunxin.kit.call.group.param;

public class BaseActionParam {
    /**
     * 通话ID<br>
     * Call ID.
     */
    public final String callId;

    public BaseActionParam(String callId) {
        this.callId = callId;
    }
}
