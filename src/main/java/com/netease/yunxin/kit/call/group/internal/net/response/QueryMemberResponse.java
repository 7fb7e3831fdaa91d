/*
 * Parses a member query response into the caller's account id, RTC uid and state, plus a list of
 * GroupCallMember entries. After the base parse sets dataCode, the body is read again. Each JSON
 * object in "data.members" becomes a member built from its "imAccid" and "rtcUid", with "state"
 * assigned afterwards. Invalid JSON or a missing "data" leaves the fields at their defaults and
 * the list empty.
 */
package com.netease.yunxin.kit.call.group.internal.net.response;

import android.text.TextUtils;

import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.call.group.GroupCallMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QueryMemberResponse extends BaseResponse {

  private static final String TAG = "QueryMemberResponse";

  public String callId;

  public String callerAccId;

  /**
   * Read from the "callerUid" key.
   */
  public long callerRtcUid;

  public int callerState;

  /**
   * Starts empty. parse appends without clearing, so calling parse twice lists each member twice.
   */
  public List<GroupCallMember> userList = new ArrayList<>();

  public QueryMemberResponse(int code, Throwable error, PassthroughProxyData proxyData) {
    super(code, error, proxyData);
  }

  @Override
  public void parse(PassthroughProxyData proxyData) {
    super.parse(proxyData);
    if (proxyData != null && !TextUtils.isEmpty(proxyData.getBody())) {
      try {
        JSONObject jsonObject = new JSONObject(proxyData.getBody());
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null) {
          this.callId = dataObject.optString("callId");
          this.callerAccId = dataObject.optString("callerAccid");
          this.callerRtcUid = dataObject.optLong("callerUid");
          this.callerState = dataObject.optInt("callerState");

          // A missing or non-array "members" value adds no members.
          JSONArray members = dataObject.optJSONArray("members");
          if (members != null) {
            for (int i = 0; i < members.length(); i++) {
              Object userObject = members.opt(i);
              // Non-object entries are skipped; an array holding a member object, a null and a
              // second member object yields two members.
              if (userObject instanceof JSONObject) {
                JSONObject jsonUserObject = (JSONObject) userObject;
                GroupCallMember user = new GroupCallMember(
                    jsonUserObject.optString("imAccid"),
                    jsonUserObject.optLong("rtcUid")
                );
                // A missing "state" gives 0.
                user.state = jsonUserObject.optInt("state");
                this.userList.add(user);
              }
            }
          }
        }
      } catch (JSONException e) {
        ALog.e(TAG, "parse error.", e);
      }
    }
  }

  @Override
  public String toString() {
    return "QueryMemberResponse{" +
        "code=" + code +
        ", error=" + error +
        ", proxyData=" + getDataContent(proxyData) +
        ", dataCode=" + dataCode +
        ", callId='" + callId + '\'' +
        ", callerAccId='" + callerAccId + '\'' +
        ", callerRtcUid=" + callerRtcUid +
        ", callerState=" + callerState +
        ", userList=" + userList +
        '}';
  }
}
