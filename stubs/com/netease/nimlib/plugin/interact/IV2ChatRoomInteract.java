/*
 * Stands in for the NetEase IM SDK's chat room plugin as the core sees it: a chat room client's
 * account, and sending a task on that client's link.
 */
package com.netease.nimlib.plugin.interact;

import com.netease.nimlib.biz.g.d;

public interface IV2ChatRoomInteract {
    String getAccountByRoomClientId(int roomClientId);

    void addSendTask(int roomClientId, d task);
}
