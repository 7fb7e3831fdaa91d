/*
 * Routes a SessionBaseRequest to the super-team service, with the inherited off flag choosing
 * command 23 when set and 24 otherwise. The body is inherited from SessionBaseRequest, since
 * toPacket is not overridden here.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.request.team.SessionBaseRequest;
import com.netease.nimlib.v2.service.ServiceTypes;

public class SuperTeamRequest extends SessionBaseRequest {

    public SuperTeamRequest(String sessionId, String extra, String callbackExt, boolean off) {
        super(sessionId, extra, callbackExt, off);
    }

    @Override
    public byte getServiceType() {
        return ServiceTypes.superTeamService(getServiceMode());
    }

    @Override
    public byte getCommandId() {
        if (off) {
            return 23;
        }
        return 24;
    }
}
