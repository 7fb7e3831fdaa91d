/*
 * Parses the response to a call update into caller details, group id and type, the invite, safe
 * and join modes, extra info, start time, RTC token, channel name and the member list. The base
 * parse sets dataCode, then the body is parsed again and every field is taken from its "data"
 * object. With an empty body, invalid JSON or no "data", the fields stay at Java defaults and the
 * list stays empty. Missing keys inside "data" give "" for strings and 0 for numbers.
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

public final class UpdateResponse extends BaseResponse {

  private static final String TAG = "UpdateResponse";

  public String callId;

  /**
   * Read from the "callerAccid" key.
   */
  public String callerAccId;

  /**
   * Read from the "callerUid" key.
   */
  public long callerRtcUid;

  public int callerState;

  /**
   * parse appends to this list without clearing it, so repeated parse calls duplicate members.
   */
  public List<GroupCallMember> userList = new ArrayList<>();

  public String groupId;
  public int groupType;
  public int inviteMode;
  /**
   * Read from the "safeMode" key.
   */
  public int rtcSafeMode;
  public int joinMode;
  public String extraInfo;

  public long startTimestamp;
  public String rtcToken;
  public String rtcChannelName;

  public UpdateResponse(int code, Throwable error, PassthroughProxyData proxyData) {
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
          this.startTimestamp = dataObject.optLong("startTimestamp");
          this.rtcToken = dataObject.optString("rtcToken");
          this.groupId = dataObject.optString("groupId");
          this.groupType = dataObject.optInt("groupType");
          this.inviteMode = dataObject.optInt("inviteMode");
          this.rtcSafeMode = dataObject.optInt("safeMode");
          this.joinMode = dataObject.optInt("joinMode");
          this.extraInfo = dataObject.optString("extraInfo");
          // Read from "rtcChannelName", whereas the call-info query reads "channelName".
          this.rtcChannelName = dataObject.optString("rtcChannelName");

          JSONArray members = dataObject.optJSONArray("members");
          // Without a "members" array, the list is left unchanged.
          if (members != null) {
            for (int i = 0; i < members.length(); i++) {
              Object userObject = members.opt(i);
              // Only JSON object entries become members; nulls, numbers and strings in the array
              // are skipped.
              if (userObject instanceof JSONObject) {
                JSONObject jsonUserObject = (JSONObject) userObject;
                GroupCallMember user = new GroupCallMember(
                    jsonUserObject.optString("imAccid"),
                    jsonUserObject.optLong("rtcUid")
                );
                // The two-argument constructor used here takes no state, so it is assigned
                // afterwards; a missing "state" gives 0.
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
    // The member list prints through List.toString, which calls each member's toString.
    return "UpdateResponse{" +
        "code=" + code +
        ", error=" + error +
        ", proxyData=" + getDataContent(proxyData) +
        ", dataCode=" + dataCode +
        ", callId='" + callId + '\'' +
        ", callerAccId='" + callerAccId + '\'' +
        ", callerRtcUid=" + callerRtcUid +
        ", callerState=" + callerState +
        ", userList=" + userList +
        ", groupId='" + groupId + '\'' +
        ", groupType=" + groupType +
        ", inviteMode=" + inviteMode +
        ", rtcSafeMode=" + rtcSafeMode +
        ", joinMode=" + joinMode +
        ", extraInfo='" + extraInfo + '\'' +
        ", startTimestamp=" + startTimestamp +
        ", rtcToken='" + rtcToken + '\'' +
        ", rtcChannelName='" + rtcChannelName + '\'' +
        '}';
  }
}
