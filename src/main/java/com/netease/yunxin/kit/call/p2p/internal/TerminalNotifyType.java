/*
 * When terminal tells the delegates the call ended: 0 never, 1 at once, 2 once the signal got 200.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface TerminalNotifyType {
}
