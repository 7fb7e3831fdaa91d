/*
 * Stands in for the NetEase IM UIKit's Fun-style text row: the message's text in its bubble (a
 * custom message with no registered card shows its text too).
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.widget.TextView;

import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

public class FunChatTextMessageViewHolder extends FunChatBaseMessageViewHolder {
    private TextView textView;

    public FunChatTextMessageViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding, viewType);
    }

    @Override
    public void addViewToMessageContainer() {
        textView = new TextView(getMessageContainer().getContext());
        int pad = (int) (10 * getMessageContainer().getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setTextSize(15f);
        getMessageContainer().addView(textView);
    }

    @Override
    public void bindData(ChatMessageBean message, ChatMessageBean lastMessage) {
        super.bindData(message, lastMessage);
        String text = message.getMessageData().getMessage().getText();
        textView.setText(text == null ? "" : text);
    }
}
