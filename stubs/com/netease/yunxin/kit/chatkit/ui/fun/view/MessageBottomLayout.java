/*
 * Stands in for the NetEase IM UIKit's MessageBottomLayout: the chat's input bar, a text field with
 * the "more" button and the send button after it. sendText hands the text (and the message being
 * replied to) to the chat page's message proxy and clears the field once it went out.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.yunxin.kit.chatkit.ui.interfaces.IMessageProxy;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

public class MessageBottomLayout extends LinearLayout {
    private final EditText inputView;
    private final TextView moreButton;
    private final TextView sendButton;
    private IMessageProxy messageProxy;
    private ChatMessageBean replyMessage;

    public MessageBottomLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#F8F8F8"));
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        inputView = new EditText(context);
        inputView.setHint("输入消息");
        addView(inputView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        moreButton = new TextView(context);
        moreButton.setText("＋");
        moreButton.setTextSize(22f);
        moreButton.setPadding(pad, 0, pad, 0);
        addView(moreButton);
        sendButton = new TextView(context);
        sendButton.setText("发送");
        sendButton.setTextColor(Color.WHITE);
        sendButton.setBackgroundColor(Color.parseColor("#3D65BC"));
        sendButton.setPadding(pad * 2, pad, pad * 2, pad);
        sendButton.setVisibility(View.GONE);
        addView(sendButton);
    }

    public void setMessageProxy(IMessageProxy proxy) {
        this.messageProxy = proxy;
    }

    public EditText getInputView() {
        return inputView;
    }

    public TextView getMoreButton() {
        return moreButton;
    }

    public TextView getSendButton() {
        return sendButton;
    }

    public void sendText(ChatMessageBean replyMessage) {
        String text = inputView.getText().toString();
        if (text.trim().isEmpty() || messageProxy == null) return;
        if (messageProxy.sendTextMessage(text, replyMessage)) {
            inputView.setText("");
            this.replyMessage = null;
        }
    }
}
