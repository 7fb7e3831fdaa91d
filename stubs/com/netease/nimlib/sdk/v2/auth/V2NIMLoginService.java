/*
 * Stands in for the NetEase IM SDK's V2 login service (LoginServiceImpl): logs this device in to
 * the IM server with an account and its token, logs it out, and tells the login status (also to
 * the login listeners).
 */
package com.netease.nimlib.sdk.v2.auth;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;

public interface V2NIMLoginService {
    void login(String accountId, String token, V2NIMLoginOption option, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void logout(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    V2NIMLoginStatus getLoginStatus();

    void addLoginListener(V2NIMLoginListener listener);

    void removeLoginListener(V2NIMLoginListener listener);
}
