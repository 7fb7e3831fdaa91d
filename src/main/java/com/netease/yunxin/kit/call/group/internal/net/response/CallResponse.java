/*
 * Parses the response to a call-start request. After the base class sets dataCode, the body is
 * parsed again, and the call id, caller RTC uid, start time, RTC token and channel name are read
 * from its "data" object. If the body is empty, invalid or has no "data" object, the fields keep
 * their Java defaults. Keys missing from "data" give "" or 0 through optString and optLong.
 */
package com.netease.yunxin.kit.call.group.internal.net.response;

import android.text.TextUtils;

import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.yunxin.kit.alog.ALog;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallResponse extends BaseResponse {

  private static final String TAG = "CallResponse";

  public String callId;

  /**
   * Read from the "callerUid" key.
   */
  public long callerRtcUid;

  public long startTimestamp;

  public String rtcToken;

  public String rtcChannelName;

  public CallResponse(int code, Throwable error, PassthroughProxyData proxyData) {
    super(code, error, proxyData);
  }

  @Override
  public void parse(PassthroughProxyData proxyData) {
    // Runs first so that dataCode is set even when the body has no "data" object.
    super.parse(proxyData);
    if (proxyData != null && !TextUtils.isEmpty(proxyData.getBody())) {
      try {
        JSONObject jsonObject = new JSONObject(proxyData.getBody());
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null) {
          this.callId = dataObject.optString("callId");
          this.callerRtcUid = dataObject.optLong("callerUid");
          this.startTimestamp = dataObject.optLong("startTimestamp");
          this.rtcToken = dataObject.optString("rtcToken");
          this.rtcChannelName = dataObject.optString("rtcChannelName");
        }
      } catch (JSONException e) {
        ALog.e(TAG, "parse error.", e);
      }
    }
  }

  @Override
  public String toString() {
    return "CallResponse{" +
        "code=" + code +
        ", error=" + error +
        ", proxyData=" + getDataContent(proxyData) +
        ", dataCode=" + dataCode +
        ", callId='" + callId + '\'' +
        ", callerRtcUid=" + callerRtcUid +
        ", rtcToken='" + rtcToken + '\'' +
        ", startTimestamp=" + startTimestamp +
        ", rtcChannelName='" + rtcChannelName + '\'' +
        '}';
  }
}
