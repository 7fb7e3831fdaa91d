/*
 * Stands in for the NetEase IM SDK's change of the account's other clients.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

public enum V2NIMLoginClientChange {
    V2NIM_LOGIN_CLIENT_CHANGE_LIST,
    V2NIM_LOGIN_CLIENT_CHANGE_LOGIN,
    V2NIM_LOGIN_CLIENT_CHANGE_LOGOUT
}
