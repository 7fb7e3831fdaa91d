/*
 * Stands in for the NetEase IM SDK's V2 thread: its root message, the time of its latest reply, how
 * many replies it has and the page of them asked for.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

import java.util.List;

public interface V2NIMThreadMessageListResult {
    V2NIMMessage getMessage();

    long getTimestamp();

    int getReplyCount();

    List<V2NIMMessage> getReplyList();
}
