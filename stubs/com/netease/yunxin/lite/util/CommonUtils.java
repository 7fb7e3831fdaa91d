/*
 * Stands in for the NERTC Lite SDK's helpers: the folder name an app key's cached config lives
 * under (the key's MD5 in hex; null for no key).
 */
package com.netease.yunxin.lite.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static String getAppKeyFileName(String appKey) {
        if (appKey == null || appKey.isEmpty()) return null;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
