/* Stand-in for Aliyun number auth's TokenResultListener (a sign-in service; not served here). */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
