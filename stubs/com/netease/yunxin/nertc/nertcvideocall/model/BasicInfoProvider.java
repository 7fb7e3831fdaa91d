/*
 * Stands in for the call kit's uid lookup (nertcvideocall BasicInfoProvider): the account of an RTC
 * uid.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

public interface BasicInfoProvider {
    String getAccIdByRtcUid(long rtcUid, boolean needCheck);
}
