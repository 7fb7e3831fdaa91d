/*
 * Stands in for the NetEase UIKit's (corekit) start-up step: what it creates from the app's context
 * and the steps it needs first.
 */
package com.netease.yunxin.kit.corekit.startup;

import android.content.Context;

import java.util.List;

public interface Initializer<T> {
    T create(Context context);

    List<Class<? extends Initializer<?>>> dependencies();
}
