/*
 * Stands in for the NetEase IM UIKit's cache of chat users (chatkit-ui): the profiles the chat
 * pages show for accounts that are no friends, put in by the app before a chat opens.
 */
package com.netease.yunxin.kit.chatkit.ui.common;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;

import java.util.HashMap;
import java.util.Map;

public class ChatUserCache {
    private static final ChatUserCache instance = new ChatUserCache();
    private final Map<String, V2NIMUser> userInfoMap = new HashMap<>();

    private ChatUserCache() {
    }

    public static ChatUserCache getInstance() {
        return instance;
    }

    public synchronized void addUserInfo(V2NIMUser userInfo) {
        if (userInfo != null && userInfo.getAccountId() != null && !userInfo.getAccountId().isEmpty()) {
            userInfoMap.put(userInfo.getAccountId(), userInfo);
        }
    }

    /** The cached profile of a P2P chat's account; null when none. */
    public synchronized V2NIMUser getUserInfo(String account, V2NIMConversationType type) {
        return type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P ? userInfoMap.get(account) : null;
    }

    public synchronized void clear() {
        userInfoMap.clear();
    }
}
