/*
 * Forwards call records to a legacy CallOrderListener and translates each record's call type into
 * a signalling channel type. The constructor passes needCallOrder to the listener's setEnable.
 * Record states 2, 5, 4 and 3 go to cancel, busy, timeout and reject; any other state, or a null
 * listener, sends nothing.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.yunxin.kit.call.p2p.model.NECallType;
import com.netease.yunxin.kit.call.p2p.model.NERecord;
import com.netease.yunxin.kit.call.p2p.model.NERecordProvider;
import com.netease.yunxin.nertc.nertcvideocall.model.CallOrderListener;

class WrapperRecordProvider implements NERecordProvider {

    CallOrderListener callOrderListener;

    public WrapperRecordProvider(boolean needCallOrder ,CallOrderListener callOrderListener){
        this.callOrderListener = callOrderListener;
        if(callOrderListener != null){
            callOrderListener.setEnable(needCallOrder);
        }
    }

    /**
     * Falls back to the audio channel type when typeOfValue finds no match, so the listener is
     * never handed a null type.
     */
    private V2NIMSignallingChannelType getChannelTypeFromCallType(@NECallType int callType) {
        V2NIMSignallingChannelType type = V2NIMSignallingChannelType.typeOfValue(callType);
        if (type == null) {
            return V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO;
        }
        return type;
    }

    @Override
    public void onRecordSend(NERecord record) {
        if(callOrderListener != null) {
            switch (record.callState) {
                case 2:
                    // Every branch passes the record's accId and a fixed 0 as the last argument.
                    callOrderListener.onCanceled(getChannelTypeFromCallType(record.callType),record.accId,0);
                    break;
                case 5:
                    callOrderListener.onBusy(getChannelTypeFromCallType(record.callType),record.accId,0);
                    break;
                case 4:
                    callOrderListener.onTimeout(getChannelTypeFromCallType(record.callType),record.accId,0);
                    break;
                case 3:
                    callOrderListener.onReject(getChannelTypeFromCallType(record.callType),record.accId,0);
                    break;
            }
        }
    }
}
