/*
 * Stands in for the NetEase IM UIKit's ChatKitClient: where the app registers its custom message
 * types, the attachment class (kept by ChatCustomMsgFactory) and the view holder that draws it.
 */
package com.netease.yunxin.kit.chatkit.ui;

import com.netease.yunxin.kit.chatkit.ChatCustomMsgFactory;
import com.netease.yunxin.kit.chatkit.model.CustomAttachment;
import com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder.FunChatBaseMessageViewHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatKitClient {
    private static final Map<Integer, Class<? extends FunChatBaseMessageViewHolder>> viewHolders = new ConcurrentHashMap<>();

    private ChatKitClient() {
    }

    public static void addCustomAttach(int type, Class<? extends CustomAttachment> attachment) {
        ChatCustomMsgFactory.addCustomAttach(type, attachment);
    }

    public static void addCustomViewHolder(int type, Class<? extends FunChatBaseMessageViewHolder> holder) {
        viewHolders.put(type, holder);
    }

    public static Class<? extends FunChatBaseMessageViewHolder> getCustomViewHolder(int type) {
        return viewHolders.get(type);
    }
}
