/*
 * When the RTC channel is prepared: 1 global (on invite), 2 on invite, 3 on accept.
 */
package com.netease.yunxin.kit.call.p2p.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NECallInitRtcMode {
}
