/*
 * Asks for a group call's information (caller, modes, start time, channel, timeout).
 */
package com.netease.yunxin.kit.call.group.internal.net.request;

import org.json.JSONObject;

public final class QueryCallInfoRequest extends BaseRequest {
  public QueryCallInfoRequest(String callId, String accId) {
    super("/group/queryCallInfo", callId, accId);
  }

  @Override
  protected void fill(JSONObject body) {
  }
}
