/*
 * Stands in for the NetEase IM SDK's older request base, which the friend and super-team requests
 * extend; FriendServiceRemote sends them as BaseRequest2, so it is that base under its older name.
 */
package com.netease.nimlib.biz.request;

public abstract class BaseRequest extends BaseRequest2 {
}
