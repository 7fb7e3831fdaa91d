/*
 * Stands in for the NetEase IM SDK's request that deletes a friend (friend service, command 3):
 * the account and whether its alias goes too.
 */
package com.netease.nimlib.biz.request.friend;

import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.v2.service.ServiceTypes;

public class DeleteFriendRequest extends BaseRequest2 {
    private final String account;
    private final boolean deleteAlias;

    public DeleteFriendRequest(String account, boolean deleteAlias) {
        this.account = account;
        this.deleteAlias = deleteAlias;
    }

    @Override
    public byte getServiceType() {
        return ServiceTypes.friendService(getServiceMode());
    }

    @Override
    public byte getCommandId() {
        return 3;
    }

    @Override
    public Pack toPacket() {
        return new Pack().putString(account).putBoolean(deleteAlias);
    }
}
