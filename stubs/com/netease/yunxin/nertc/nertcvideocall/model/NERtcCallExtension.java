/*
 * Stands in for the call kit's default RTC extension (nertcvideocall NERtcCallExtension): the
 * first commit's CallExtension on the NERTC engine, which it starts (initRtc, with its hooks) when
 * the kit is set up. Both the 1:1 and the group engine use it through NECallExtensionMgr.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

import android.content.Context;

import com.netease.lava.nertc.sdk.NERtcOption;

public class NERtcCallExtension extends CallExtension {
    @Override
    public void onKitInit(Context context, String appKey, NERtcOption option) {
        super.onKitInit(context, appKey, option);
        beforeInitRtc();
        initRtc();
        afterInitRtc();
    }
}
