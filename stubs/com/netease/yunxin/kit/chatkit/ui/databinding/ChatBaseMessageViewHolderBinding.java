/*
 * Stands in for the NetEase IM UIKit's ChatBaseMessageViewHolderBinding: one chat row, built in
 * code: the sender's name above contentWithTopLayer, which holds the messageContainer the holders
 * fill between the two avatar views (R.id.otherUserAvatar left, R.id.myAvatar right; the row's side
 * shows one; the stand-in loads no avatar pictures into them). Own messages lean right, the other
 * side's left.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ChatBaseMessageViewHolderBinding {
    public final LinearLayout root;
    public final TextView nameView;
    public final LinearLayout contentWithTopLayer;
    public final FrameLayout messageContainer;
    public final ImageView otherUserAvatar;
    public final ImageView myAvatar;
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
        otherUserAvatar = avatar(parent, com.netease.yunxin.kit.chatkit.ui.R.id.otherUserAvatar);
        myAvatar = avatar(parent, com.netease.yunxin.kit.chatkit.ui.R.id.myAvatar);
        contentWithTopLayer.addView(otherUserAvatar);
        contentWithTopLayer.addView(messageContainer);
        contentWithTopLayer.addView(myAvatar);
        root.addView(contentWithTopLayer);
    }

    private static ImageView avatar(ViewGroup parent, int id) {
        ImageView view = new ImageView(parent.getContext());
        view.setId(id);
        int size = (int) (36 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        return view;
    }

    public static ChatBaseMessageViewHolderBinding inflate(ViewGroup parent) {
        return new ChatBaseMessageViewHolderBinding(parent);
    }

    public LinearLayout getRoot() {
        return root;
    }

    /** Own messages to the right with my avatar, the other side's to the left with theirs. */
    public void setSelf(boolean self) {
        root.setGravity(self ? Gravity.END : Gravity.START);
        otherUserAvatar.setVisibility(self ? View.GONE : View.VISIBLE);
        myAvatar.setVisibility(self ? View.VISIBLE : View.GONE);
    }
}
