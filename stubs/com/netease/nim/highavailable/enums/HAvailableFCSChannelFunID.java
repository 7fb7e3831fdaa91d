/*
 * Stands in for NetEase's HighAvailable FCS protocol requests that the IM SDK relays to its server
 * (misc service commands 22, 18, 29, 30, 28, 23).
 */
package com.netease.nim.highavailable.enums;

public enum HAvailableFCSChannelFunID {
    kGET_SAFE_URL(1), kFILE_QUICK_TRANSFER(2), kFCS_AUTHORIZATION(3), kFCS_BACK_SOURCE_TOKEN(4), kFCS_POLICY(5), kGET_SERVER_TIME(6);

    private final int value;

    HAvailableFCSChannelFunID(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
