/*
 * Parses the response to a join request into the call's caller, group, mode and RTC details, plus
 * the current member list. parse calls the base parse for dataCode, then reads the body a second
 * time and takes every field from its "data" object. An absent "data" object or invalid JSON
 * leaves the fields at their defaults and the list empty. Members become GroupCallMember objects
 * built from each entry's account id and RTC uid, with state set afterwards.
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

public final class JoinResponse extends BaseResponse {

  public static final String TAG = "JoinResponse";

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
   * Starts empty. parse appends to it without clearing, so a second parse call adds the members
   * again.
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

  public JoinResponse(int code, Throwable error, PassthroughProxyData proxyData) {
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
          this.rtcChannelName = dataObject.optString("rtcChannelName");

          // A missing or non-array "members" value leaves the list as it was.
          JSONArray members = dataObject.optJSONArray("members");
          if (members != null) {
            for (int i = 0; i < members.length(); i++) {
              Object userObject = members.opt(i);
              // Entries that are not JSON objects, such as nulls or plain strings, are skipped, so
              // the list can be shorter than the array; for example, an array of three entries
              // with one string adds two members.
              if (userObject instanceof JSONObject) {
                JSONObject jsonUserObject = (JSONObject) userObject;
                GroupCallMember user = new GroupCallMember(
                    jsonUserObject.optString("imAccid"),
                    jsonUserObject.optLong("rtcUid")
                );
                // State is assigned after construction; a missing "state" gives 0.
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
    return "JoinResponse{" +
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
