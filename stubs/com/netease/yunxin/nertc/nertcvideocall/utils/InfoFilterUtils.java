/*
 * Stands in for the call kit's log filter (nertcvideocall InfoFilterUtils): a secret (app key,
 * channel info) is logged only in part, its first share of characters followed by "***".
 */
package com.netease.yunxin.nertc.nertcvideocall.utils;

public final class InfoFilterUtils {
    private InfoFilterUtils() {
    }

    public static String subInfo(String info) {
        return subInfo(info, 0.3);
    }

    public static String subInfo(String info, double ratio) {
        if (info == null || info.isEmpty()) {
            return info;
        }
        return info.substring(0, (int) (info.length() * ratio)) + "***";
    }
}
