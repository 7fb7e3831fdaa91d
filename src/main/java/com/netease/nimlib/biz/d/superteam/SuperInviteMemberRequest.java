/*
 * Invites accounts into a super team through the super-team service with command 5. There are no
 * constructor arguments: callers fill tid, accounts and postscript through setters. toPacket reads
 * all three, so they must be set before the packet is built.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.LogConfig;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.v2.service.ServiceTypes;

import java.util.List;

public class SuperInviteMemberRequest extends BaseRequest {
    private String tid;
    private List<String> accounts;
    private String postscript;

    @Override
    public byte getServiceType() {
        return ServiceTypes.superTeamService(getServiceMode());
    }

    @Override
    public byte getCommandId() {
        return 5;
    }

    @Override
    public Pack toPacket() {
        Pack packet = new Pack();
        // Field order is fixed: tid as a var string, then the account list through PackHelper,
        // then the postscript as a plain string. Tid and postscript therefore use different string
        // encodings.
        packet.putVarString(this.tid);
        PackHelper.packList(packet, this.accounts);
        packet.putString(this.postscript);
        LogConfig.printTitle("************ SuperInviteMemberRequest begin ****************");
        LogConfig.printLine(getServiceType(), getCommandId(), "tid = " + this.tid);
        LogConfig.printLine(getServiceType(), getCommandId(), "accounts = " + this.accounts);
        LogConfig.printLine(getServiceType(), getCommandId(), "postscript = " + this.postscript);
        LogConfig.printTitle("************ SuperInviteMemberRequest end ****************");
        return packet;
    }

    public String getTid() {
        return this.tid;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * The list is stored by reference, so later changes by the caller show up in the packet.
     */
    public void setAccounts(List<String> accounts) {
        this.accounts = accounts;
    }
}
