/*
 * Stand-in for Aliyun number auth's PhoneNumberAuthHelper (a sign-in service; not served here).
 * No carrier is asked and no real sign-in is granted: getLoginToken shows a plain login page
 * (LoginAuthActivity) and reports through the TokenResultListener as that page's controls decide,
 * with the SDK's result codes (600001 page shown, 600000 token, 700000 cancelled); without a ready
 * SIM card it shows no page and fails with 600007, as the SDK does.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    public static final String CODE_START_AUTHPAGE_SUCCESS = "600001";
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_USER_CANCEL = "700000";
    public static final String CODE_NO_SIM = "600007";

    private static PhoneNumberAuthHelper instance;

    TokenResultListener tokenListener;
    AuthUIControlClickListener clickListener;
    AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    LoginAuthActivity page;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.tokenListener = listener;
        return instance;
    }

    static synchronized PhoneNumberAuthHelper current() {
        return instance;
    }

    /** The stand-in asks no carrier, so the app's SDK key is not needed and not kept. */
    public void setAuthSDKInfo(String info) {
    }

    public void setAuthListener(TokenResultListener listener) {
        tokenListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        clickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    /** Shows the login page; the token (or the cancel) comes later through the listener. */
    public void getLoginToken(Context context, int timeoutMs) {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            new Handler(Looper.getMainLooper()).post(() -> reportFailure(CODE_NO_SIM, "未检测到SIM卡"));
            return;
        }
        Intent intent = new Intent(context, LoginAuthActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void quitLoginPage() {
        LoginAuthActivity shown = page;
        page = null;
        if (shown != null) {
            shown.finish();
        }
    }

    public void hideLoginLoading() {
        LoginAuthActivity shown = page;
        if (shown != null) {
            shown.setLoading(false);
        }
    }

    void reportSuccess(String code, String msg, String token) {
        TokenResultListener listener = tokenListener;
        if (listener != null) {
            listener.onTokenSuccess(ret(code, msg, token));
        }
    }

    void reportFailure(String code, String msg) {
        TokenResultListener listener = tokenListener;
        if (listener != null) {
            listener.onTokenFailed(ret(code, msg, null));
        }
    }

    private static String ret(String code, String msg, String token) {
        try {
            JSONObject json = new JSONObject().put("code", code).put("msg", msg);
            if (token != null) {
                json.put("token", token);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
