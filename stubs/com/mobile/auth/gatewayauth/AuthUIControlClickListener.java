/* Stand-in for Aliyun number auth's AuthUIControlClickListener (a sign-in service; not served here). */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
