/*
 * Stands in for the NetEase IM SDK's mix-push events: the vendor push token, each time a vendor
 * reports one. register = true adds the observer, false removes it.
 */
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.mixpush.model.MixPushToken;
import com.netease.nimlib.sdk.Observer;

public interface MixPushServiceObserve {
    void observeMixPushToken(Observer<MixPushToken> observer, boolean register);
}
