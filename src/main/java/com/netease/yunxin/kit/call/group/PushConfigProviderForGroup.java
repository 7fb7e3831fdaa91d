/*
 * Gives the push settings (mode, text, payload, sound) of a group call invitation, from the call
 * being placed.
 */
package com.netease.yunxin.kit.call.group;

import com.netease.yunxin.kit.call.group.param.GroupPushParam;

public interface PushConfigProviderForGroup {
    GroupPushParam providePushConfig(NEGroupCallInfo callInfo);
}
