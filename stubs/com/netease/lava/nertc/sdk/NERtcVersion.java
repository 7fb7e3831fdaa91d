/*
 * Stands in for NERTC's version info (NERtc.version()): its version name, the NERTC release the call
 * kit reports (EventNewParam's rtcVersion).
 */
package com.netease.lava.nertc.sdk;

public class NERtcVersion {
    public final String versionName;

    NERtcVersion(String versionName) {
        this.versionName = versionName;
    }
}
