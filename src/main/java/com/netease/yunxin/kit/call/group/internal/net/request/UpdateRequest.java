/*
 * Changes this account's part in a group call: action "accept" (join the invitation) or "reject"
 * (decline it, or leave the call), with an optional reason such as "busy".
 */
package com.netease.yunxin.kit.call.group.internal.net.request;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateRequest extends BaseRequest {
  private final long rtcUid;
  private final String action;
  private final String reason;

  public UpdateRequest(String callId, String accId, long rtcUid, String action, String reason) {
    super("/group/update", callId, accId);
    this.rtcUid = rtcUid;
    this.action = action;
    this.reason = reason;
  }

  @Override
  protected void fill(JSONObject body) throws JSONException {
    body.put("rtcUid", rtcUid);
    body.put("action", action);
    body.put("reason", reason);
  }
}
