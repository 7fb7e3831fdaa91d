/* Stands in for the NetEase common UI's BottomChoiceDialog: a bottom sheet of the given actions and a cancel row. */
package com.netease.yunxin.kit.common.ui.dialog;

import android.content.Context;

import com.netease.yunxin.kit.common.ui.action.ActionItem;

import java.util.List;

public class BottomChoiceDialog extends BaseBottomChoiceDialog {
    public BottomChoiceDialog(Context context, List<ActionItem> actions) {
        super(context);
        for (ActionItem item : actions) addRow(item.getTitle(), item.getAction());
        addRow("取消", null);
    }
}
