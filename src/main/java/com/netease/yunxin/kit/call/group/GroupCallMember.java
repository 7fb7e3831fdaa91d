/*
 * Describes one group-call participant, identified by account id alone: two members with the same
 * accId are equal whatever their uid, state, action or reason.
 */
package com.netease.yunxin.kit.call.group;

import java.io.Serializable;
import java.util.Objects;

public class GroupCallMember implements Serializable {

    public String accId;
    public long    uid     = 0;
    public int     state   = 1;
    public String  action;
    public String  reason;

    public GroupCallMember(String accId) {
        this.accId = accId;
    }

    public GroupCallMember(String accId, long uid) {
        this.accId = accId;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupCallMember that = (GroupCallMember) o;
        // Because only accId is compared, a bare new GroupCallMember(accId) works as a search key
        // for indexOf and remove on member lists.
        return Objects.equals(accId, that.accId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing accId alone; a null accId hashes to 0.
        return accId != null ? accId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "GroupCallMember{" +
                "accId='" + accId + '\'' +
                ", uid=" + uid +
                ", state=" + state +
                ", action='" + action + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }
}
