/*
 * Requests a mixed-store policy using hard-coded service 6 and command 28. The body is packed as a
 * one-element list by PackHelper.
 */
package com.netease.nimlib.biz.d.misc;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.pack.PackHelper;

import java.util.ArrayList;
import java.util.List;

public class GetMixStorePolicyRequest extends BaseRequest {

    private final int policy;

    public GetMixStorePolicyRequest(int policy){
        this.policy = policy;
    }

    @Override
    public byte getServiceType() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 28;
    }

    @Override
    public Pack toPacket() {
        List<Object> policyList = new ArrayList<>();
        // The int is boxed as a Long, not an Integer, so the list carries a 64-bit value; a policy
        // of 3, for example, is packed as the list [3L].
        policyList.add(Long.valueOf(policy));

        Pack packet = new Pack();
        PackHelper.packList(packet, policyList);
        return packet;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetMixStorePolicyRequest2{");
        sb.append("mixStorePolicy=").append(policy);
        sb.append('}');
        return sb.toString();
    }
}
