/*
 * Sends the group call engine's requests to the group call server through the IM SDK's
 * passthrough proxy (POST, the request's path, header and JSON body) and hands back the typed
 * response: built from the transport code (200 when the proxy answered), any error and the proxy
 * data, then parsed, on the main thread where the IM SDK delivers its callbacks.
 */
package com.netease.yunxin.kit.call.group.internal.net;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.passthrough.PassthroughService;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.kit.call.group.internal.net.request.BaseRequest;
import com.netease.yunxin.kit.call.group.internal.net.response.BaseResponse;

public final class NEGroupCallNetCore {
  private static final String TAG = "NEGroupCallNetCore";
  private static final int METHOD_POST = 2;

  private NEGroupCallNetCore() {}

  public static <T extends BaseResponse> void sendRequest(
      BaseRequest request, Class<T> responseType, NEResultObserver<T> callback) {
    PassthroughProxyData data =
        new PassthroughProxyData(null, request.path, METHOD_POST, request.header(), request.body());
    ALog.d(TAG, "sendRequest " + request.path + " " + data.getBody());
    NIMClient.getService(PassthroughService.class)
        .httpProxy(data)
        .setCallback(
            new RequestCallback<PassthroughProxyData>() {
              @Override
              public void onSuccess(PassthroughProxyData result) {
                deliver(responseType, 200, null, result, callback);
              }

              @Override
              public void onFailed(int code) {
                deliver(responseType, code, null, null, callback);
              }

              @Override
              public void onException(Throwable exception) {
                deliver(responseType, -1, exception, null, callback);
              }
            });
  }

  private static <T extends BaseResponse> void deliver(
      Class<T> responseType, int code, Throwable error, PassthroughProxyData data, NEResultObserver<T> callback) {
    T response;
    try {
      response =
          responseType
              .getConstructor(int.class, Throwable.class, PassthroughProxyData.class)
              .newInstance(code, error, data);
    } catch (ReflectiveOperationException e) {
      ALog.e(TAG, "no response of " + responseType, e);
      return;
    }
    response.parse(data);
    if (callback != null) {
      callback.onResult(response);
    }
  }
}
