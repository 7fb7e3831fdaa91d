/*
 * Stands in for the call kit's (legacy) call record listener (nertcvideocall CallOrderListener):
 * told of calls that ended unanswered (cancelled, busy, timed out, rejected), when enabled.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

public interface CallOrderListener {
    void setEnable(boolean enable);

    void onCanceled(V2NIMSignallingChannelType channelType, String accountId, int callType);

    void onBusy(V2NIMSignallingChannelType channelType, String accountId, int callType);

    void onTimeout(V2NIMSignallingChannelType channelType, String accountId, int callType);

    void onReject(V2NIMSignallingChannelType channelType, String accountId, int callType);
}
