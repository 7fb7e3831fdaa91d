/*
 * One group call message from the group call server, carried as the content of an IM custom
 * notification: a JSON object whose "groupCallMsgType" marks it as the kit's (1 invitation, 2
 * member update, 3 forced hangup) and whose "callId" names the call. An invitation carries the
 * call's information (caller, members, group, modes, times, channel), an update the changed
 * members, a hangup its reason. Content without the marker is not the kit's and does not parse.
 */
package com.netease.yunxin.kit.call.group.internal;

import android.text.TextUtils;

import com.netease.yunxin.kit.call.group.GroupCallHangupEvent;
import com.netease.yunxin.kit.call.group.GroupCallMember;
import com.netease.yunxin.kit.call.group.NEGroupCallInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class GroupTypeMsg {
  private static final String KEY_TYPE = "groupCallMsgType";

  public int type;
  public String callId;
  private JSONObject content;

  public boolean parse(String text) {
    JSONObject json = toKitJson(text);
    if (json == null) {
      return false;
    }
    content = json;
    type = json.optInt(KEY_TYPE);
    callId = json.optString("callId", null);
    return true;
  }

  public static boolean ifMsgFromKit(String text) {
    return toKitJson(text) != null;
  }

  /** The invitation as call information; the caller is in the member list beside the invitees. */
  public NEGroupCallInfo toNEGroupCallInfo() {
    NEGroupCallInfo info = new NEGroupCallInfo();
    info.callId = callId;
    info.callerAccId = content.optString("callerAccid", null);
    info.groupId = content.optString("groupId", null);
    info.groupType = content.optInt("groupType");
    info.inviteMode = content.optInt("inviteMode");
    info.joinMode = content.optInt("joinMode");
    info.startTimestamp = content.optLong("startTimestamp");
    info.inviteTimestamp = content.optLong("inviteTimestamp");
    info.extraInfo = content.optString("extraInfo", null);
    info.timeout = content.optInt("timeout");
    info.rtcChannelName = content.optString("rtcChannelName", null);
    info.memberList = toUpdateUserList();
    info.appendOrUpdateCaller(content.optLong("callerUid"), content.optInt("callerState", 2));
    return info;
  }

  /** The members the message lists, in a new list the caller may change. */
  public List<GroupCallMember> toUpdateUserList() {
    List<GroupCallMember> list = new ArrayList<>();
    JSONArray members = content.optJSONArray("members");
    for (int i = 0; members != null && i < members.length(); i++) {
      JSONObject json = members.optJSONObject(i);
      if (json == null) {
        continue;
      }
      GroupCallMember member = new GroupCallMember(json.optString("imAccid"), json.optLong("rtcUid"));
      member.state = json.optInt("state", 1);
      member.action = json.optString("action", null);
      member.reason = json.optString("reason", null);
      list.add(member);
    }
    return list;
  }

  public GroupCallHangupEvent toHangupEvent() {
    GroupCallHangupEvent event = new GroupCallHangupEvent(callId);
    event.reason = content.optString("reason", null);
    return event;
  }

  private static JSONObject toKitJson(String text) {
    if (TextUtils.isEmpty(text)) {
      return null;
    }
    try {
      JSONObject json = new JSONObject(text);
      return json.has(KEY_TYPE) ? json : null;
    } catch (JSONException e) {
      return null;
    }
  }

  @Override
  public String toString() {
    return "GroupTypeMsg{" + "type=" + type + ", callId='" + callId + '\'' + '}';
  }
}
