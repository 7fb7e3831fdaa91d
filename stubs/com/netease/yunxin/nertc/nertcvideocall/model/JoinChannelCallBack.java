/*
 * Stands in for the call kit's (legacy) answer to a call or accept (nertcvideocall
 * JoinChannelCallBack): the signalling room, or why it failed.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

public interface JoinChannelCallBack {
    void onJoinChannel(V2NIMSignallingRoomInfo roomInfo);

    void onJoinFail(String msg, int code);
}
