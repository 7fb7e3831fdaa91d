/*
 * Updates super-team member info by passing two property maps to SuperMemberPairBaseRequest, whose
 * packet body is inherited unchanged. This class only sets the super-team service, command 10 and
 * the tag returned by getRequestTag.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.request.team.SuperMemberPairBaseRequest;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.v2.service.ServiceTypes;

/**
 * 更新群成员信息请求
 */
public class UpdateSuperMemberInfoRequest extends SuperMemberPairBaseRequest {

    public UpdateSuperMemberInfoRequest(PacketBuffer pb1, PacketBuffer pb2) {
        super(pb1, pb2);
    }

    @Override
    public byte getServiceType() {
        return ServiceTypes.superTeamService(getServiceMode());
    }

    @Override
    public byte getCommandId() {
        return 10;
    }

    @Override
    public String getRequestTag() {
        return "UpdateSuperMemberInfoRequest";
    }
}
