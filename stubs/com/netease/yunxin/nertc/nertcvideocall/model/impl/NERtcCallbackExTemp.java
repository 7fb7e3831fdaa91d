/*
 * Stands in for the call kit's engine callback base (nertcvideocall NERtcCallbackExTemp): every
 * NERTC event with an empty body, for subclasses to override the ones they want.
 */
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public class NERtcCallbackExTemp implements NERtcCallbackEx {
}
