/*
 * Parses the response to a call-info query after the base class has set dataCode. It reads the
 * caller identity, the invite, safe and join modes, extra info, start time, channel name and
 * timeout, all from the body's "data" object. Nothing about members or an RTC token is read here.
 * Fields keep their Java defaults when the body is empty, invalid JSON or lacks "data"; missing
 * keys give "" or 0.
 */
package com.netease.yunxin.kit.call.group.internal.net.response;

import android.text.TextUtils;

import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.yunxin.kit.alog.ALog;

import org.json.JSONException;
import org.json.JSONObject;

public final class QueryCallInfoResponse extends BaseResponse {

  public static final String TAG = "QueryCallInfoResponse";

  public String callId;

  /**
   * Read from the "callerAccid" key.
   */
  public String callerAccId;

  /**
   * Read from the "callerUid" key.
   */
  public long callerRtcUid;

  public int inviteMode;

  /**
   * Read from the "safeMode" key.
   */
  public int rtcSafeMode;

  public int joinMode;

  public String extraInfo;

  public long startTimestamp;

  /**
   * Read from the "channelName" key, not "rtcChannelName" as in the join and update responses.
   */
  public String rtcChannelName;

  /**
   * Copied as the integer the server sends; no unit conversion happens here.
   */
  public int timeout;

  public QueryCallInfoResponse(int code, Throwable error, PassthroughProxyData proxyData) {
    super(code, error, proxyData);
  }

  @Override
  public void parse(PassthroughProxyData proxyData) {
    // Sets dataCode first; this method then parses the same body again.
    super.parse(proxyData);
    if (proxyData != null && !TextUtils.isEmpty(proxyData.getBody())) {
      try {
        JSONObject jsonObject = new JSONObject(proxyData.getBody());
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null) {
          this.callId = dataObject.optString("callId");
          this.callerAccId = dataObject.optString("callerAccid");
          this.callerRtcUid = dataObject.optLong("callerUid");
          this.startTimestamp = dataObject.optLong("startTimestamp");
          this.inviteMode = dataObject.optInt("inviteMode");
          this.rtcSafeMode = dataObject.optInt("safeMode");
          this.joinMode = dataObject.optInt("joinMode");
          this.extraInfo = dataObject.optString("extraInfo");
          this.rtcChannelName = dataObject.optString("channelName");
          this.timeout = dataObject.optInt("timeout");
        }
      } catch (JSONException e) {
        ALog.e(TAG, "parse error.", e);
      }
    }
  }

  @Override
  public String toString() {
    return "QueryCallInfoResponse{" +
        "code=" + code +
        ", error=" + error +
        ", proxyData=" + getDataContent(proxyData) +
        ", dataCode=" + dataCode +
        ", callId='" + callId + '\'' +
        ", callerAccId='" + callerAccId + '\'' +
        ", callerRtcUid=" + callerRtcUid +
        ", inviteMode=" + inviteMode +
        ", rtcSafeMode=" + rtcSafeMode +
        ", joinMode=" + joinMode +
        ", extraInfo='" + extraInfo + '\'' +
        ", startTimestamp=" + startTimestamp +
        ", rtcChannelName='" + rtcChannelName + '\'' +
        ", timeout=" + timeout +
        '}';
  }
}
