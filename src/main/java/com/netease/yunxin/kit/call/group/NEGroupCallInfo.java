/*
 * Holds the state of one group call: ids, group and mode settings, timing values, and one member
 * list in which the caller is kept alongside the invitees. Members are matched by account id alone
 * through GroupCallMember.equals, so the helpers find the caller by building a key from
 * callerAccId. Readers get copies of the list, while update overwrites every field from another
 * instance.
 */
package com.netease.yunxin.kit.call.group;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NEGroupCallInfo implements Serializable {

    public String               callId;
    public String               callerAccId;
    public List<GroupCallMember> memberList     = new ArrayList<>();
    public String               groupId;
    public int                  groupType;
    public int                  inviteMode;
    public int                  joinMode;
    public long                 startTimestamp;
    public long                 inviteTimestamp;
    public String               extraInfo;
    public int                  timeout;
    public String               rtcChannelName;

    public void appendOrUpdateCaller(long uid, int state) {
        // Example: callerAccId "a" and list [a(uid 0), b]: index 0 is found, so a's uid and state
        // are overwritten in place rather than a second "a" being added.
        int index = memberList.indexOf(new GroupCallMember(callerAccId));
        if (index >= 0) {
            GroupCallMember member = memberList.get(index);
            member.state = state;
            member.uid = uid;
        } else {
            GroupCallMember member = new GroupCallMember(callerAccId, uid);
            member.state = state;
            memberList.add(member);
        }
    }

    public GroupCallMember getCallerInfo() {
        int index = memberList.indexOf(new GroupCallMember(callerAccId));
        if (index >= 0) {
            return memberList.get(index);
        }
        // The fallback is a fresh placeholder not added to the list, so changes made to it are not
        // kept in this call info.
        return new GroupCallMember(callerAccId);
    }

    public List<GroupCallMember> getMemberList() {
        // A shallow copy: callers may reorder or shrink it freely, but the GroupCallMember objects
        // inside are shared.
        return new ArrayList<>(memberList);
    }

    public long getRtcUidByAccId(String accId) {
        // memberList is public and update can replace it, so a null list yields the same -1 as an
        // unknown account.
        if (memberList == null) {
            return -1;
        }
        for (GroupCallMember user : memberList) {
            if (user == null) {
                continue;
            }
            if (TextUtils.equals(user.accId, accId)) {
                return user.uid;
            }
        }
        return -1;
    }

    public List<GroupCallMember> getUserListWithoutCaller() {
        List<GroupCallMember> list = new ArrayList<>(memberList);
        // List.remove(Object) drops only the first entry equal to the caller key; on a copy, so
        // memberList itself is unchanged.
        list.remove(new GroupCallMember(callerAccId));
        return list;

    }

    @Override
    public String toString() {
        return "NEGroupCallInfo{" +
                "callId='" + callId + '\'' +
                ", callerAccId='" + callerAccId + '\'' +
                ", memberList=" + memberList +
                ", groupId='" + groupId + '\'' +
                ", groupType=" + groupType +
                ", inviteMode=" + inviteMode +
                ", joinMode=" + joinMode +
                ", startTimestamp=" + startTimestamp +
                ", inviteTimestamp=" + inviteTimestamp +
                ", extraInfo='" + extraInfo + '\'' +
                ", timeout=" + timeout +
                ", rtcChannelName='" + rtcChannelName + '\'' +
                '}';
    }

    /**
     * A null argument leaves every field unchanged.
     */
    public void update(NEGroupCallInfo groupCallInfo) {
        if (groupCallInfo == null) {
            return;
        }
        this.callId = groupCallInfo.callId;
        this.callerAccId = groupCallInfo.callerAccId;
        this.groupId = groupCallInfo.groupId;
        this.groupType = groupCallInfo.groupType;
        this.inviteMode = groupCallInfo.inviteMode;
        this.joinMode = groupCallInfo.joinMode;
        this.startTimestamp = groupCallInfo.startTimestamp;
        this.inviteTimestamp = groupCallInfo.inviteTimestamp;
        this.extraInfo = groupCallInfo.extraInfo;
        this.timeout = groupCallInfo.timeout;
        this.rtcChannelName = groupCallInfo.rtcChannelName;
        // Takes the other instance's list by reference, so later additions to either object's
        // memberList appear in both.
        this.memberList = groupCallInfo.memberList;
    }
}
