/*
 * Updates another member's super-team info by passing a single property map to
 * SuperMemberBaseRequest, whose packet body is inherited unchanged. This class only fixes the
 * super-team service, command 30 and the name returned by getRequestName.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.request.team.SuperMemberBaseRequest;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.v2.service.ServiceTypes;

/**
 * 更新其他成员信息请求
 */
public class UpdateOtherSuperMemberInfoRequest extends SuperMemberBaseRequest {

    public UpdateOtherSuperMemberInfoRequest(PacketBuffer pb) {
        super(pb);
    }

    @Override
    public byte getServiceType() {
        return ServiceTypes.superTeamService(getServiceMode());
    }

    @Override
    public byte getCommandId() {
        return 30;
    }

    @Override
    public String getRequestName() {
        return "UpdateOtherSuperMemberInfoRequest";
    }
}
