/* Stand-in for Aliyun number auth's PreLoginResultListener (a sign-in service; not served here). */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String errorMsg);
}
