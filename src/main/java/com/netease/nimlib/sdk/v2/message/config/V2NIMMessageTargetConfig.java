/*
 * Mutable Serializable description of which accounts a targeted message goes to. It holds a
 * receiver id list, a flag for whether that list includes or excludes those accounts, and a flag
 * for whether members who join later may see the message. Every constructor that takes ids routes
 * them through setReceiverIds, so the filtering always applies.
 */
package com.netease.nimlib.sdk.v2.message.config;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 定向发送消息的目标配置。
 */
public class V2NIMMessageTargetConfig implements Serializable {
    // receiverIds 是否为包含名单，默认为 true
    private boolean inclusive = true;
    // 是否允许新加入群成员查看消息
    private boolean newMemberVisible = false;
    // 接收者账号列表，设置时会过滤掉空值和当前账号。
    private List<String> receiverIds;

    public List<String> getReceiverIds() {
        return receiverIds;
    }

    public boolean isInclusive() {
        return inclusive;
    }

    public boolean isNewMemberVisible() {
        return newMemberVisible;
    }

    /**
     * Checks the list left after filtering, so a config whose ids were all removed by
     * setReceiverIds can report invalid even though ids were passed in.
     */
    public boolean isValid() {
        return !CollectionUtils.isEmpty(receiverIds);
    }

    public void setInclusive(boolean inclusive) {
        this.inclusive = inclusive;
    }

    public void setNewMemberVisible(boolean newMemberVisible) {
        this.newMemberVisible = newMemberVisible;
    }

    public void setReceiverIds(List<String> ids) {
        // A null or empty input sets the list to null, discarding any earlier list.
        if (CollectionUtils.isEmpty(ids)) {
            this.receiverIds = null;
            return;
        }
        this.receiverIds = new ArrayList<>(ids.size());
        for (String id : ids) {
            // Skips null, empty and current-account ids, comparing against
            // AccountHolder.getAccount() for each element. For example, ["a", null, "", "me"]
            // with current account me stores ["a"]. Duplicates are kept.
            if (id == null || id.isEmpty() || id.equals(AccountHolder.getAccount())) {
                continue;
            }
            this.receiverIds.add(id);
        }
    }

    public V2NIMMessageTargetConfig() {
    }

    public V2NIMMessageTargetConfig(List<String> ids) {
        setReceiverIds(ids);
    }

    public V2NIMMessageTargetConfig(boolean inclusive, List<String> ids, boolean newMemberVisible) {
        // The ids are filtered first; the two flags are set afterwards, and the filtering does not
        // read them.
        this(ids);
        this.inclusive = inclusive;
        this.newMemberVisible = newMemberVisible;
    }
}
