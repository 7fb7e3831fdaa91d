/*
 * Holds only the call ID needed to ask for the details of a group call, passing it to
 * BaseActionParam.
 */
package com.netease.yunxin.kit.call.group.param;

/**
 * 查询通话信息参数<br>
 * Parameters for query group call information.
 */
public class GroupQueryCallInfoParam extends BaseActionParam {

    public GroupQueryCallInfoParam(String callId) {
        super(callId);
    }

    @Override
    public String toString() {
        return "GroupQueryCallInfoParam{" + "callId='" + callId + '\'' + '}';
    }
}
