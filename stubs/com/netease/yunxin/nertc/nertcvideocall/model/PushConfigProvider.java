/*
 * Stands in for the call kit's (legacy) push settings source (nertcvideocall PushConfigProvider):
 * the push an invitation sends.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;

public interface PushConfigProvider {
    SignallingPushConfig providePushConfig(InvitedInfo invitedInfo);
}
