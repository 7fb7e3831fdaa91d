/*
 * Asks for a group call's caller and members with their RTC uids and states.
 */
package com.netease.yunxin.kit.call.group.internal.net.request;

import org.json.JSONObject;

public final class QueryMemberRequest extends BaseRequest {
  public QueryMemberRequest(String callId, String accId) {
    super("/group/queryMembers", callId, accId);
  }

  @Override
  protected void fill(JSONObject body) {
  }
}
