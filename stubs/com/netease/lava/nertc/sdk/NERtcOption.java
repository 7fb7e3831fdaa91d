/*
 * Stands in for NERTC's engine options: the log level and folder the call kit sets.
 */
package com.netease.lava.nertc.sdk;

public class NERtcOption {
    public int logLevel;
    public String logDir;
}
