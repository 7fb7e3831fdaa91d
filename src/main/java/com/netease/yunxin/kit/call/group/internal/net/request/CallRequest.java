/*
 * Starts a group call: the caller's RTC uid (0 lets the server choose), the callees, the extra info
 * and the ring timeout in seconds, with the group, modes, RTC safe mode and push settings that
 * NEGroupCallImpl sets after construction.
 */
package com.netease.yunxin.kit.call.group.internal.net.request;

import com.netease.yunxin.kit.call.group.param.GroupPushParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class CallRequest extends BaseRequest {
  private final long rtcUid;
  private final List<String> callees;
  private final String extraInfo;
  private final int timeout;

  public int inviteMode;
  public int joinMode;
  public int groupType;
  public int rtcSafeMode;
  public String groupId;
  public GroupPushParam pushParam;

  public CallRequest(String callId, String accId, long rtcUid, List<String> callees, String extraInfo, int timeout) {
    super("/group/call", callId, accId);
    this.rtcUid = rtcUid;
    this.callees = callees;
    this.extraInfo = extraInfo;
    this.timeout = timeout;
  }

  @Override
  protected void fill(JSONObject body) throws JSONException {
    body.put("rtcUid", rtcUid);
    body.put("callees", new JSONArray(callees));
    body.put("extraInfo", extraInfo);
    body.put("timeout", timeout);
    body.put("inviteMode", inviteMode);
    body.put("joinMode", joinMode);
    body.put("groupType", groupType);
    body.put("safeMode", rtcSafeMode);
    body.put("groupId", groupId);
    if (pushParam != null) {
      JSONObject push = new JSONObject();
      push.put("pushMode", pushParam.pushMode);
      push.put("pushContent", pushParam.pushContent);
      push.put("payload", pushParam.payload);
      push.put("sound", pushParam.sound);
      body.put("pushParam", push);
    }
  }
}
