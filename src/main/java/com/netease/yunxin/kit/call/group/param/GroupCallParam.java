/*
 * Describes a new group call: its call ID, the callees to ring, the linked group and its type, the
 * invite and join modes, and an extra info string. Callers can pass every value to the
 * constructor, or use the nested Builder, which fills the fields step by step and then passes them
 * all to that same constructor in build(). Every field is public and final, so the object cannot
 * change after construction, apart from the contents of the callee list.
 */
package com.netease.yunxin.kit.call.group.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 组呼参数<br>
 * Parameters for placing new call.
 */
public class GroupCallParam extends BaseActionParam implements Serializable {
    /**
     * 会议ID<br>
     * Conference ID.
     */
    public final String callId;

    /**
     * 被叫方列表
     */
    public final List<String> calleeList;

    /**
     * 关联的群ID<br>
     * Group ID.
     */
    public final String groupId;
    /**
     * 群类型<br>
     * Group type.
     */
    public final int groupType;

    /**
     * 邀请模式<br>
     * Invitation mode.
     */
    public final int inviteMode;

    /**
     * 进入模式<br>
     * Join mode.
     */
    public final int joinMode;

    /**
     * 扩展字段
     */
    public final String extraInfo;

    /**
     * Stores calleeList as given, with no copy and no null check, so a null list stays null.
     */
    public GroupCallParam(String callId,
                   List<String> calleeList,
                   String groupId,
                   int groupType,
                   int inviteMode,
                   int joinMode,
                   String extraInfo) {
        // The same callId goes to the base class and to this class's own callId field, which hides
        // the inherited one; both always hold the same value.
        super(callId);
        this.callId = callId;
        this.calleeList = calleeList;
        this.groupId = groupId;
        this.groupType = groupType;
        this.inviteMode = inviteMode;
        this.joinMode = joinMode;
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        return "GroupCallParam{" +
                "callId='" + callId + '\'' +
                ", calleeList=" + calleeList +
                ", groupId='" + groupId + '\'' +
                ", groupType=" + groupType +
                ", inviteMode=" + inviteMode +
                ", joinMode=" + joinMode +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }

    /**
     * Unset values keep Java defaults: callId, groupId and extraInfo stay null, and groupType,
     * inviteMode and joinMode stay 0.
     */
    public static class Builder {

        private String callId;
        /**
         * Created once per builder and appended to by each callees() call, so the list grows
         * across calls and is never reset.
         */
        private final List<String> calleeList = new ArrayList<>();
        private String groupId;
        private int groupType;
        private int inviteMode;
        private int joinMode;
        private String extraInfo;

        /**
         * The builder's own list goes to the new param, so callees added after build() also show
         * up in a param that was already built.
         */
        public GroupCallParam build() {
            return new GroupCallParam(
                    callId,
                    calleeList,
                    groupId,
                    groupType,
                    inviteMode,
                    joinMode,
                    extraInfo
            );
        }

        public Builder callId(String callId) {
            this.callId = callId;
            return this;
        }

        /**
         * Null varargs are ignored, and each call appends to the list with duplicates kept. For
         * example, callees("a","b") then callees("b") gives [a, b, b].
         */
        public Builder callees(String... callees) {
            if (callees != null) {
                calleeList.addAll(Arrays.asList(callees));
            }
            return this;
        }

        /**
         * Sets group ID and type together, since neither has its own setter.
         */
        public Builder groupInfo(String groupId, int groupType) {
            this.groupId = groupId;
            this.groupType = groupType;
            return this;
        }

        public Builder inviteMode(int inviteMode) {
            this.inviteMode = inviteMode;
            return this;
        }

        public Builder joinMode(int joinMode) {
            this.joinMode = joinMode;
            return this;
        }

        public Builder extraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

    }

}
