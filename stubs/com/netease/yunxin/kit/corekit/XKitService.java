/*
 * Stands in for the NetEase UIKit's (corekit) kit service: a start-up step that names its kit and
 * version, its app key, and answers method calls addressed to it by service name.
 */
package com.netease.yunxin.kit.corekit;

import com.netease.yunxin.kit.corekit.startup.Initializer;

import java.util.Map;

public interface XKitService extends Initializer<XKitService> {
    String getServiceName();

    String getVersionName();

    String getAppKey();

    Object onMethodCall(String serviceName, Map<String, ?> args);
}
