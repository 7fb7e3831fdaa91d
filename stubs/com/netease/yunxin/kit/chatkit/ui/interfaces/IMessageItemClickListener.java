/* Stand-in for the NetEase IM UIKit's (chatkit) message item click listener; true means handled. */
package com.netease.yunxin.kit.chatkit.ui.interfaces;

import android.view.View;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

/**
 * Only the avatar callbacks are declared here, while the UIKit interface also has message click
 * callbacks.
 */
public interface IMessageItemClickListener {
    default boolean onUserIconClick(View view, int position, ChatMessageBean messageBean) {
        return false;
    }

    default boolean onUserIconLongClick(View view, int position, ChatMessageBean messageBean) {
        return false;
    }

    default boolean onSelfIconClick(View view, int position, ChatMessageBean messageBean) {
        return false;
    }

    default boolean onSelfIconLongClick(View view, int position, ChatMessageBean messageBean) {
        return false;
    }
}
