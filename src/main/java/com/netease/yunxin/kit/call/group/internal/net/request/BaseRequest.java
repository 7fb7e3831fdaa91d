/*
 * One request to the group call server, sent through the IM passthrough proxy by
 * NEGroupCallNetCore: the server's path and a JSON body holding the call ID, the sender's account
 * and what each request adds. The app key and the current account are process-wide (NEGroupCallImpl
 * writes them) and go in the header.
 */
package com.netease.yunxin.kit.call.group.internal.net.request;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
  public static String appKey;
  public static String currentUserAccId;

  public final String path;
  public final String callId;
  public final String accId;

  protected BaseRequest(String path, String callId, String accId) {
    this.path = path;
    this.callId = callId;
    this.accId = accId;
  }

  /** Adds this request's own fields to the body. */
  protected abstract void fill(JSONObject body) throws JSONException;

  public String header() {
    JSONObject header = new JSONObject();
    try {
      header.put("appKey", appKey);
      header.put("accid", currentUserAccId);
    } catch (JSONException ignored) {
      // Only string values are put.
    }
    return header.toString();
  }

  public String body() {
    JSONObject body = new JSONObject();
    try {
      body.put("callId", callId);
      body.put("accid", accId);
      fill(body);
    } catch (JSONException ignored) {
      // Only strings, numbers and arrays are put.
    }
    return body.toString();
  }
}
