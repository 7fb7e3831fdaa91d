/*
 * Joins a running group call without an invitation, with this account's RTC uid (0 lets the server
 * choose).
 */
package com.netease.yunxin.kit.call.group.internal.net.request;

import org.json.JSONException;
import org.json.JSONObject;

public final class JoinRequest extends BaseRequest {
  private final long rtcUid;

  public JoinRequest(String callId, String accId, long rtcUid) {
    super("/group/join", callId, accId);
    this.rtcUid = rtcUid;
  }

  @Override
  protected void fill(JSONObject body) throws JSONException {
    body.put("rtcUid", rtcUid);
  }
}
