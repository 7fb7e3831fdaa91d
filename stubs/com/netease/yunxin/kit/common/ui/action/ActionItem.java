/* Stands in for the NetEase common UI's ActionItem: one choice of a bottom sheet, its key and its title. */
package com.netease.yunxin.kit.common.ui.action;

public class ActionItem {
    private final String action;
    private final String title;

    public ActionItem(String action, String title) {
        this.action = action;
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }
}
