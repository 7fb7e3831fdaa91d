/*
 * Stands in for NERTC's adapter of its engine callback: a NERtcCallbackEx to extend, overriding
 * only the events wanted (the interface gives every event an empty default).
 */
package com.netease.lava.nertc.sdk;

public abstract class AbsNERtcCallbackEx implements NERtcCallbackEx {
}
