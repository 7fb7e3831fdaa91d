/*
 * Describes the call kit to the XKitService framework with fixed values. It reports a service name
 * and a version string, no app key and no dependencies, and returns null from both onMethodCall
 * and create.
 */
package com.netease.yunxin.nertc.nertcvideocall;

import android.content.Context;

import com.netease.yunxin.kit.corekit.XKitService;
import com.netease.yunxin.kit.corekit.startup.Initializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallKitService implements XKitService {
  @Override
  public String getServiceName() {
    return "CallKit";
  }

  @Override
  public String getVersionName() {
    return "3.5.5";
  }

  @Override
  public String getAppKey() {
    return null;
  }

  @Override
  public List<Class<? extends Initializer<?>>> dependencies() {
    // Returns a new empty list on each call, so a caller that modifies it does not affect later
    // calls.
    return new ArrayList<>();
  }

  @Override
  public Object onMethodCall(String serviceName, Map<String, ?> args) {
    return null;
  }

  @Override
  public XKitService create(Context context) {
    return null;
  }

}
