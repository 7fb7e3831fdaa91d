/*
 * Stands in for the NetEase IM SDK's helper that picks a request's service id for the SDK's mode:
 * the push-token service of the IM link (3) once started, 0 before.
 */
package com.netease.nimlib.v2.util;

import com.netease.nimlib.sdk.ModeCode;

public final class V2ServiceHelper {
    private V2ServiceHelper() {
    }

    public static byte toServiceId(ModeCode mode) {
        return (byte) (mode == ModeCode.IM ? 3 : 0);
    }
}
