/*
 * Why a 1:1 call ended, as onCallEnd reports it: 2 timeout, 3 busy, 4 RTC init failed, 5 RTC join
 * failed, 7 signal call failed, 8 kicked off, 9 no RTC uid, 10 RTC disconnected, 11 caller cancelled,
 * 12 cancelled by the caller, 13 callee rejected, 14 rejected by the callee, 15 hung up, 16 hung up by
 * the peer, 17/18 rejected/accepted on another client, 19/20 peer left RTC, 21 accept failed.
 */
package com.netease.yunxin.kit.call.p2p.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NEHangupReasonCode {
}
