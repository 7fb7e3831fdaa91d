/*
 * 呼叫状态 of a call record: cancelled, rejected, timed out, busy.
 */
package com.netease.yunxin.kit.call.p2p.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NERecordCallStatus {
}
