/*
 * Which id terminal checks the call by: 1 the call id, 2 the signalling channel id.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface CheckType {
}
