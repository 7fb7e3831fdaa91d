/*
 * Reads only the call id from the "data" object of an invite response body, after the base class
 * has set dataCode from the same body. A body that is empty, invalid JSON or has no "data" object
 * leaves callId null, while a "data" object without "callId" sets it to "".
 */
package com.netease.yunxin.kit.call.group.internal.net.response;

import android.text.TextUtils;

import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.yunxin.kit.alog.ALog;

import org.json.JSONException;
import org.json.JSONObject;

public final class InviteResponse extends BaseResponse {

  public static final String TAG = "InviteResponse";

  public String callId;

  public InviteResponse(int code, Throwable error, PassthroughProxyData proxyData) {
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
        }
      } catch (JSONException e) {
        ALog.e(TAG, "parse error.", e);
      }
    }
  }

  @Override
  public String toString() {
    // Unlike the other responses, this text leaves out dataCode.
    return "InviteResponse{" +
        "code=" + code +
        ", error=" + error +
        ", proxyData=" + getDataContent(proxyData) +
        ", callId='" + callId + '\'' +
        '}';
  }
}
