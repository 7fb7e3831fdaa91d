package com.netease.yunxin.lite.model;

import com.netease.yunxin.lite.annotation.Keep;

/** 推旁路事件回调 */
@Keep
public interface LiteSDKPushStreamingEngineSink {
  /**
   * 推流状态回调接口。
   *
   * @param state
   *          推流状态
   * @param taskId
   *          推流id
   */
  @Keep
  void onPushStreamingStateUpdate(int state, long taskId);

  /**
   * 第一包数据发送完成回调接口。
   *
   * @param errorCode
   *          返回错误码
   * @param taskId
   *          任务标识符
   * @param url
   *          流地址
   * @param elapsed
   *          发送耗时 (ms)。
   */
  @Keep
  void onFirstPacketSentForPushStreaming(int errorCode, long taskId, String url, long elapsed);

  /**
   * 设置用户流状态错误回调接口。
   *
   * @param errorCode
   *          错误码
   * @param uid
   *          用户 ID
   */
  @Keep
  void onSetUserPubStreamTypeError(int errorCode, long uid);
}
