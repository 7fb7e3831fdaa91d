/*
 * Immutable pairing of the current user's accId with their uid in the RTC channel; Gson serializes
 * them under the keys accId and uid, and toString prints both.
 */
package com.netease.yunxin.kit.call.p2p.model;

import com.google.gson.annotations.SerializedName;

/**
 * 当前rtc用户信息
 */
public class NEUserInfo {

  /**
   * 当前用户accId
   */
  @SerializedName("accId")
  public final String accId;

  /**
   * 当前用户在RTC频道中的uid
   */
  @SerializedName("uid")
  public final long uid;

  public NEUserInfo(String accId, long uid) {
    this.accId = accId;
    this.uid = uid;
  }

  @Override
  public String toString() {
    return "NEUserInfo{"
        + "accId='" + accId + '\''
        + ", uid=" + uid
        + '}';
  }
}
