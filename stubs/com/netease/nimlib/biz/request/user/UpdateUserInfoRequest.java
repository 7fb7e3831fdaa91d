/*
 * Stands in for the NetEase IM SDK's request that changes the profile of the account logged in by
 * the tagged fields given; the local copy of that profile is the server's answer.
 */
package com.netease.nimlib.biz.request.user;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.user.UserInfoRecord;

import java.util.List;

public class UpdateUserInfoRequest extends Request {
    private final PacketBuffer fields;

    public UpdateUserInfoRequest(PacketBuffer fields) {
        this.fields = fields;
    }

    @Override
    public Object execute(ImServer server, String account) throws ImServer.Failure {
        UserInfoDBHelper.save(List.of(new UserInfoRecord(server.updateUser(account, fields))));
        return null;
    }
}
