/*
 * Which of the peer's signals ended the call (that one is not sent back): 0 none (local), 1 cancel, 2 reject, 3 close.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface FromSignalType {
}
