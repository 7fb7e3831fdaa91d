/*
 * Stands in for the NetEase IM SDK's service ids (friend 12, team 8, super team 21, misc 6; a request's
 * service mode, always 0 in this build, does not change them) and, on the server side, which
 * in-process store answers a request of a service.
 */
package com.netease.nimlib.v2.service;

import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.server.ImServer;

public final class ServiceTypes {
    public static final byte FRIEND = 12;
    public static final byte SUPER_TEAM = 21;
    public static final byte MISC = 6;
    public static final byte TEAM = 8;

    private ServiceTypes() {
    }

    public static byte friendService(int mode) {
        return FRIEND;
    }

    public static byte superTeamService(int mode) {
        return SUPER_TEAM;
    }

    public static byte miscService(int mode) {
        return MISC;
    }

    /** Hands a request's packet to the server's store of its service; the result is the answer. */
    public static Object handle(ImServer server, String account, byte serviceType, byte commandId, Pack pack) throws ImServer.Failure {
        if (serviceType == FRIEND) return server.friends.handle(account, commandId, pack);
        if (serviceType == SUPER_TEAM) return server.teams.handle(account, commandId, pack);
        if (serviceType == MISC) return server.files.handle(commandId, pack);
        throw new IllegalArgumentException("no such service: " + serviceType);
    }
}
