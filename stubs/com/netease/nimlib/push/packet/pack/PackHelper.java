/*
 * Stands in for the NetEase IM SDK's packet helper: a list written into a packet as one value.
 */
package com.netease.nimlib.push.packet.pack;

import java.util.ArrayList;
import java.util.List;

public final class PackHelper {
    private PackHelper() {
    }

    public static void packList(Pack pack, List<?> list) {
        pack.putObject(list != null ? new ArrayList<>(list) : new ArrayList<>());
    }
}
