/*
 * Stands in for NERTC's channel implementation: the main channel of the engine, with the Lite
 * engine that joins and leaves its room (null once released) and the list of channels.
 */
package com.netease.lava.nertc.impl.channel;

import com.netease.lava.webrtc.Logging;
import com.netease.yunxin.lite.LiteEngine;

import java.util.ArrayList;
import java.util.List;

public class RtcChannelImpl {
    public String TAG = "RtcChannelImpl";
    public String mChannelName;
    public LiteEngine mLiteEngine;
    public final List<RtcChannelImpl> mChannelList = new ArrayList<>();

    public RtcChannelImpl(LiteEngine liteEngine) {
        this.mLiteEngine = liteEngine;
    }

    /** True (and logged with the action's name) when the engine is gone. */
    public boolean engineIsNull(String action) {
        if (mLiteEngine != null) {
            return false;
        }
        if (action != null) {
            Logging.e(TAG, action + ": engine is null");
        }
        return true;
    }
}
