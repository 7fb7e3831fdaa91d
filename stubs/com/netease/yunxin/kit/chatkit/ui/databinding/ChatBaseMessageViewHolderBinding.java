/*
 * Stands in for the NetEase IM UIKit's ChatBaseMessageViewHolderBinding: one chat row, built in
 * code: the sender's name above contentWithTopLayer, which holds the messageContainer the holders
 * fill. Own messages lean right, the other side's left.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ChatBaseMessageViewHolderBinding {
    public final LinearLayout root;
    public final TextView nameView;
    public final LinearLayout contentWithTopLayer;
    public final FrameLayout messageContainer;
    public final ViewGroup parent;

    private ChatBaseMessageViewHolderBinding(ViewGroup parent) {
        this.parent = parent;
        root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        nameView = new TextView(parent.getContext());
        nameView.setTextSize(12f);
        root.addView(nameView);
        contentWithTopLayer = new LinearLayout(parent.getContext());
        messageContainer = new FrameLayout(parent.getContext());
        contentWithTopLayer.addView(messageContainer);
        root.addView(contentWithTopLayer);
    }

    public static ChatBaseMessageViewHolderBinding inflate(ViewGroup parent) {
        return new ChatBaseMessageViewHolderBinding(parent);
    }

    public LinearLayout getRoot() {
        return root;
    }

    /** Own messages to the right, the other side's to the left. */
    public void setSelf(boolean self) {
        root.setGravity(self ? Gravity.END : Gravity.START);
    }
}
