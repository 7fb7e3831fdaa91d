/*
 * Stands in for the NetEase IM SDK's download auth strategy that an app may give in its start
 * options: a token for a file's URL, the auth kind, and the referer and user agent to send.
 */
package com.netease.nimlib.sdk;

import android.util.Pair;

import com.netease.nim.highavailable.enums.HAvailableDownloadAuthType;

public interface FcsDownloadAuthStrategy {
    String getCustomAuthToken(String originUrl);

    HAvailableDownloadAuthType getDownloadAuthType();

    Pair<String, String> getAuthRefer();
}
