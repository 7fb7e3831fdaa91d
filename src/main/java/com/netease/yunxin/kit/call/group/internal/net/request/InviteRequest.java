/*
 * Invites more accounts into a running group call.
 */
package com.netease.yunxin.kit.call.group.internal.net.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Posts to "/group/invite" a body holding the call ID, the sender's account and a "callees" array
 * built from the list in its order; the header comes from BaseRequest's process-wide fields.
 */
public final class InviteRequest extends BaseRequest {
  private final List<String> callees;

  public InviteRequest(String callId, String accId, List<String> callees) {
    super("/group/invite", callId, accId);
    this.callees = callees;
  }

  @Override
  protected void fill(JSONObject body) throws JSONException {
    body.put("callees", new JSONArray(callees));
  }
}
