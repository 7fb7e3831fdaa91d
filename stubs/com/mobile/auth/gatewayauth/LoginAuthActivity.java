/*
 * Stand-in for Aliyun number auth's login page: a plain page with a back button, an agreement
 * checkbox and a login button. Each control reports its click code to the AuthUIControlClickListener
 * (700001 back, 700003 checkbox, 700002 login; the back key 700010), as the SDK's page does; a
 * login with the agreement checked hands a made-up token to the TokenResultListener, and going back
 * reports 700000 (cancelled) to it.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.UUID;

public class LoginAuthActivity extends Activity {
    private PhoneNumberAuthHelper helper;
    private CheckBox agreement;
    private Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = PhoneNumberAuthHelper.current();
        if (helper == null) {
            finish();
            return;
        }
        helper.page = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(v -> {
            click("700001");
            helper.reportFailure(PhoneNumberAuthHelper.CODE_USER_CANCEL, "用户取消操作");
            finish();
        });
        TextView title = new TextView(this);
        title.setText(helper.uiConfig.navText);
        agreement = new CheckBox(this);
        agreement.setText("同意服务条款");
        agreement.setChecked(helper.uiConfig.privacyState);
        agreement.setOnClickListener(v -> click("700003"));
        login = new Button(this);
        login.setText("本机号码一键登录");
        login.setOnClickListener(v -> {
            click("700002");
            if (agreement.isChecked() && !isFinishing()) {
                setLoading(true);
                helper.reportSuccess(PhoneNumberAuthHelper.CODE_SUCCESS, "获取token成功", UUID.randomUUID().toString());
            }
        });
        root.addView(back);
        root.addView(title);
        root.addView(agreement);
        root.addView(login);
        setContentView(root);
        helper.reportSuccess(PhoneNumberAuthHelper.CODE_START_AUTHPAGE_SUCCESS, "唤起授权页成功", null);
    }

    @Override
    public void onBackPressed() {
        click("700010");
        helper.reportFailure(PhoneNumberAuthHelper.CODE_USER_CANCEL, "用户取消操作");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (helper != null && helper.page == this) {
            helper.page = null;
        }
        super.onDestroy();
    }

    void setLoading(boolean loading) {
        login.setEnabled(!loading);
    }

    private void click(String code) {
        AuthUIControlClickListener listener = helper.clickListener;
        if (listener != null) {
            listener.onClick(code, this, "{}");
        }
    }
}
