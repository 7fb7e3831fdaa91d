/*
 * Turns the recorder's call into what the 1:1 engine hands out (NECallInfo, NEInviteInfo) and
 * converts between the kit's call types and the signalling room types.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.yunxin.kit.call.p2p.model.NECallInfo;
import com.netease.yunxin.kit.call.p2p.model.NECallType;
import com.netease.yunxin.kit.call.p2p.model.NEInviteInfo;
import com.netease.yunxin.kit.call.p2p.model.NERtcInfo;
import com.netease.yunxin.kit.call.p2p.model.NESignalInfo;
import com.netease.yunxin.kit.call.p2p.model.NEUserInfo;

final class TypeConvertor {
  private TypeConvertor() {}

  /** The current call (idle too: empty ids, both users present). */
  static NECallInfo toNECallInfo(P2PInfoRecorder recorder) {
    NEUserInfo current = new NEUserInfo(recorder.currentUser.accId, recorder.currentUser.rtcUid);
    NEUserInfo other = new NEUserInfo(recorder.otherUser.accId, recorder.otherUser.rtcUid);
    return new NECallInfo(
        recorder.callId,
        recorder.currentUser.accId,
        recorder.isCaller ? current : other,
        recorder.isCaller ? other : current,
        recorder.callType(),
        new NESignalInfo(
            recorder.imInfo.channelId,
            recorder.imInfo.requestId,
            recorder.imInfo.channelName,
            recorder.imInfo.extraInfo,
            recorder.imInfo.globalExtraCopy),
        new NERtcInfo(recorder.rtcInfo.channelName, recorder.rtcInfo.channelId),
        recorder.currentState.getStatus());
  }

  static NEInviteInfo toInviteInfo(P2PInfoRecorder recorder) {
    return new NEInviteInfo(
        recorder.otherUser.accId, recorder.callType(), recorder.imInfo.extraInfo, recorder.imInfo.channelId);
  }

  /** The room type of a call type, or null for an unknown one. */
  static V2NIMSignallingChannelType toChannelType(@NECallType int callType) {
    return V2NIMSignallingChannelType.typeOfValue(callType);
  }

  @NECallType
  static int toCallType(V2NIMSignallingChannelType type) {
    return type == null ? NECallType.AUDIO : type.getValue();
  }
}
