/*
 * Stands in for the NetEase common UI's BaseBottomChoiceDialog: a dialog at the bottom of the
 * screen with a row per choice and a cancel row; the listener gets the chosen key or the cancel.
 */
package com.netease.yunxin.kit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseBottomChoiceDialog extends Dialog {
    public interface OnChoiceListener {
        void onChoice(String type);

        void onCancel();
    }

    protected final LinearLayout rootView;
    protected OnChoiceListener listener;

    public BaseBottomChoiceDialog(Context context) {
        super(context);
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) getWindow().setGravity(Gravity.BOTTOM);
        setOnCancelListener(d -> {
            if (listener != null) listener.onCancel();
        });
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    /** Adds a row; a null key is the cancel row. */
    protected TextView addRow(String title, String key) {
        TextView row = new TextView(getContext());
        row.setText(title);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16f);
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(v -> {
            dismiss();
            if (listener == null) return;
            if (key == null) listener.onCancel();
            else listener.onChoice(key);
        });
        rootView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
