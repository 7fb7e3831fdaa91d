/*
 * Carries just the call ID for accepting a group call invitation, handing it to the
 * BaseActionParam constructor.
 */
package com.netease.yunxin.kit.call.group.param;

/**
 * 接受邀请参数<br>
 * Parameters for accept group call.
 */
public class GroupAcceptParam extends BaseActionParam {

    public GroupAcceptParam(String callId) {
        super(callId);
    }

    @Override
    public String toString() {
        return "GroupAcceptParam{" + "callId='" + callId + '\'' + '}';
    }
}
