/*
 * 呼叫类型: audio and video, the values of the signalling room type (V2NIMSignallingChannelType).
 */
package com.netease.yunxin.kit.call.p2p.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NECallType {
  int AUDIO = 1;
  int VIDEO = 2;
}
