/*
 * Stands in for the call kit's account ↔ RTC uid table (nertcvideocall AccId2RtcUidMap) of a call.
 * A lookup that finds nothing gives null or 0 (logged when asked to check).
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import com.netease.yunxin.kit.alog.ALog;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccId2RtcUidMap {
    private static final String TAG = "AccId2RtcUidMap";
    private final Map<String, Long> uids = new LinkedHashMap<>();

    public synchronized void record(String accId, long rtcUid) {
        if (accId != null) {
            uids.put(accId, rtcUid);
        }
    }

    public synchronized void clear() {
        uids.clear();
    }

    public synchronized String getAccId(long rtcUid, boolean needCheck) {
        for (Map.Entry<String, Long> entry : uids.entrySet()) {
            if (entry.getValue() == rtcUid) {
                return entry.getKey();
            }
        }
        if (needCheck) {
            ALog.w(TAG, "no account for rtc uid " + rtcUid);
        }
        return null;
    }

    public synchronized long getRtcUid(String accId, boolean needCheck) {
        Long uid = uids.get(accId);
        if (uid == null && needCheck) {
            ALog.w(TAG, "no rtc uid for " + accId);
        }
        return uid == null ? 0 : uid;
    }

    public synchronized void updateForNew(AccId2RtcUidMap other) {
        uids.clear();
        synchronized (other) {
            uids.putAll(other.uids);
        }
    }

    @Override
    public synchronized String toString() {
        return "AccId2RtcUidMap" + uids;
    }
}
