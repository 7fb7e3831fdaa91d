/*
 * Stands in for the NetEase IM SDK's server addresses of a private deployment: the default link
 * address ("host:port", where the SDK's web socket connects).
 */
package com.netease.nimlib.sdk;

public class ServerAddresses {
    public String defaultLink;
}
