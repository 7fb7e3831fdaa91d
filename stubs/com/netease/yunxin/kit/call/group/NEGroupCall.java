/*
 * Placeholder for the first commit's group call API (group/NEGroupCall.java, on build-excludes.txt
 * with the group engine until the group part lands): the 1:1 engine's busy check asks it for the
 * current group call, and with no group engine in the build there is none. Delete this file when
 * group/NEGroupCall.java leaves build-excludes.txt.
 */
package com.netease.yunxin.kit.call.group;

public abstract class NEGroupCall {
    public abstract NEGroupCallInfo currentGroupCallInfo();

    public static NEGroupCall instance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final NEGroupCall INSTANCE = new NEGroupCall() {
            @Override
            public NEGroupCallInfo currentGroupCallInfo() {
                return null;
            }
        };
    }
}
