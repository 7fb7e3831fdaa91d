/*
 * Stands in for the NetEase IM SDK's holder of the logged-in account (null when none); the login
 * service sets it.
 */
package com.netease.nimlib;

public final class AccountHolder {
    private static volatile String account;

    private AccountHolder() {
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String accountId) {
        account = accountId;
    }
}
