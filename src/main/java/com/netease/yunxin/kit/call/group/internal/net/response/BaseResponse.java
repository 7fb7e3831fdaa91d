/*
 * Wraps the result of a passthrough proxy request: the transport code, any thrown error and the
 * raw proxy data, plus a server result code that parse reads from the JSON body. The constructor
 * does not parse, so parse must run before isSuccessfull, or dataCode stays -1 and the response
 * counts as failed.
 */
package com.netease.yunxin.kit.call.group.internal.net.response;

import android.text.TextUtils;

import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.yunxin.kit.alog.ALog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {

  private static final String TAG = "BaseResponse";

  public final int code;

  public final Throwable error;

  public final PassthroughProxyData proxyData;

  /**
   * Stays -1 when the body is null, empty or not valid JSON; a JSON body with no "code" key gives
   * 0 through optInt.
   */
  public int dataCode = -1;

  public BaseResponse(int code, Throwable error, PassthroughProxyData proxyData) {
    this.code = code;
    this.error = error;
    this.proxyData = proxyData;
  }

  /**
   * Null data yields "PassthroughProxyData{}".
   */
  public String getDataContent(PassthroughProxyData proxyData) {
    if (proxyData == null) {
      return "PassthroughProxyData{}";
    } else {
      return "PassthroughProxyData{" +
          "path:" + proxyData.getPath() +
          ",header:" + proxyData.getHeader() +
          ",method:" + proxyData.getMethod() +
          ",body:" + proxyData.getBody() +
          "}";
    }
  }

  public boolean isSuccessfull() {
    return code == 200 && dataCode == 0;
  }

  public void parse(PassthroughProxyData proxyData) {
    if (proxyData != null && !TextUtils.isEmpty(proxyData.getBody())) {
      try {
        JSONObject jsonObject = new JSONObject(proxyData.getBody());
        dataCode = jsonObject.optInt("code");
      } catch (JSONException e) {
        ALog.e(TAG, "parse error.", e);
      }
    }
  }

  @Override
  public String toString() {
    return "BaseResponse{" +
        "code=" + code +
        ", error=" + error +
        ", proxyData=" + proxyData +
        ", dataCode=" + dataCode +
        '}';
  }
}
