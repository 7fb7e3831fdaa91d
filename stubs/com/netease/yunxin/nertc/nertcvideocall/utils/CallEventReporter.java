/*
 * Stands in for the call kit's event reporter (nertcvideocall CallEventReporter): API events and
 * the connection timings of a call, which NetEase's report service would receive; here they are
 * written to Android's log.
 */
package com.netease.yunxin.nertc.nertcvideocall.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the current account id in one static field shared by both event builders, and each report
 * only writes that id and the event's ordered key-value map to Android's info log, where the kit's
 * reporter hands its events to the report service.
 */
public final class CallEventReporter {
    private static final String TAG = "CallEventReporter";
    private static String currentUserAccId;

    private CallEventReporter() {
    }

    /**
     * Only accId is kept here; the app key, RTC mode, framework and channel are ignored by this
     * stub.
     */
    public static void init(String appKey, int initRtcMode, String accId, String framework, String channel) {
        currentUserAccId = accId;
    }

    public static void setCurrentUserAccId(String accId) {
        currentUserAccId = accId;
    }

    public static void reportCommonEvent(CallKitCommonEvent event) {
        Log.i(TAG, "common " + currentUserAccId + " " + event);
    }

    /** One API call: its name, parameters, call id, result code and message. */
    public static final class CallKitApiEvent {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public CallKitApiEvent(String api) {
            values.put("api", api);
        }

        public CallKitApiEvent params(Object params) {
            return put("params", String.valueOf(params));
        }

        public CallKitApiEvent param(String key, Object value) {
            return put(key, value);
        }

        public CallKitApiEvent paramMap(Map<String, Object> map) {
            if (map != null) {
                values.putAll(map);
            }
            return this;
        }

        public CallKitApiEvent callId(String callId) {
            return put("callId", callId);
        }

        public CallKitApiEvent code(int code) {
            return put("code", code);
        }

        public CallKitApiEvent msg(Object msg) {
            return put("msg", String.valueOf(msg));
        }

        public CallKitApiEvent rtcCid(long cid) {
            return put("rtcCid", cid);
        }

        public void toReport() {
            Log.i(TAG, "api " + currentUserAccId + " " + values);
        }

        private CallKitApiEvent put(String key, Object value) {
            values.put(key, value);
            return this;
        }
    }

    /** The timings of one call's connection (each span from its start mark to its end mark). */
    public static final class CallKitCommonEvent {
        private final Map<String, Object> values = new LinkedHashMap<>();
        private final Map<String, Long> marks = new HashMap<>();

        public CallKitCommonEvent clear() {
            values.clear();
            marks.clear();
            return this;
        }

        public CallKitCommonEvent callId(String callId) {
            return put("callId", callId);
        }

        public CallKitCommonEvent joinRtcWhenCall(boolean value) {
            return put("joinRtcWhenCall", value);
        }

        public CallKitCommonEvent isCaller(boolean value) {
            return put("isCaller", value);
        }

        public CallKitCommonEvent isAccepted(boolean value) {
            return put("isAccepted", value);
        }

        public CallKitCommonEvent isQuickCall(boolean value) {
            return put("isQuickCall", value);
        }

        public CallKitCommonEvent isRemoteJoinRtc(boolean value) {
            return put("isRemoteJoinRtc", value);
        }

        public CallKitCommonEvent rtcCid(long cid) {
            return put("rtcCid", cid);
        }

        public CallKitCommonEvent rtcUid(long uid) {
            return put("rtcUid", uid);
        }

        public CallKitCommonEvent startTime() {
            return put("startTime", System.currentTimeMillis());
        }

        public CallKitCommonEvent rtcInitCostTimeStart() { return mark("rtcInitCostTime", true); }
        public CallKitCommonEvent rtcInitCostTimeEnd() { return mark("rtcInitCostTime", false); }
        public CallKitCommonEvent callCostTimeStart() { return mark("callCostTime", true); }
        public CallKitCommonEvent callCostTimeEnd() { return mark("callCostTime", false); }
        public CallKitCommonEvent waitTimeStart() { return mark("waitTime", true); }
        public CallKitCommonEvent waitTimeEnd() { return mark("waitTime", false); }
        public CallKitCommonEvent acceptTimeStart() { return mark("acceptTime", true); }
        public CallKitCommonEvent acceptTimeEnd() { return mark("acceptTime", false); }
        public CallKitCommonEvent firstVideoFrameTimeStart() { return mark("firstVideoFrameTime", true); }
        public CallKitCommonEvent firstVideoFrameTimeEnd() { return mark("firstVideoFrameTime", false); }
        public CallKitCommonEvent firstAudioFrameTimeStart() { return mark("firstAudioFrameTime", true); }
        public CallKitCommonEvent firstAudioFrameTimeEnd() { return mark("firstAudioFrameTime", false); }
        public CallKitCommonEvent rtcJoinTimeStart() { return mark("rtcJoinTime", true); }
        public CallKitCommonEvent rtcJoinTimeEnd() { return mark("rtcJoinTime", false); }
        public CallKitCommonEvent rtcVideoTimeStart() { return mark("rtcVideoTime", true); }
        public CallKitCommonEvent rtcVideoTimeEnd() { return mark("rtcVideoTime", false); }
        public CallKitCommonEvent rtcAudioTimeStart() { return mark("rtcAudioTime", true); }
        public CallKitCommonEvent rtcAudioTimeEnd() { return mark("rtcAudioTime", false); }

        public boolean isRtcVideoTimeAvailable() {
            return values.containsKey("rtcVideoTime");
        }

        public boolean isRtcAudioTimeAvailable() {
            return values.containsKey("rtcAudioTime");
        }

        /** A call id is set: the event belongs to a call. */
        public boolean isValid() {
            return values.get("callId") != null;
        }

        private CallKitCommonEvent put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        private CallKitCommonEvent mark(String span, boolean start) {
            long now = SystemClock.elapsedRealtime();
            if (start) {
                marks.put(span, now);
            } else if (marks.containsKey(span)) {
                values.put(span, now - marks.get(span));
            }
            return this;
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
