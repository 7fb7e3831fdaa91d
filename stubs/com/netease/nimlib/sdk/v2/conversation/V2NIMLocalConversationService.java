/*
 * Stands in for the NetEase IM SDK's V2 local conversation service (LocalConversationServiceImpl):
 * the conversations this device keeps, a page at a time, their unread count as a filter selects
 * them, and the listeners of their changes.
 */
package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMLocalConversationFilter;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationResult;

public interface V2NIMLocalConversationService {
    void getConversationList(long offset, int limit, V2NIMSuccessCallback<V2NIMLocalConversationResult> success,
                             V2NIMFailureCallback failure);

    void getUnreadCountByFilter(V2NIMLocalConversationFilter filter, V2NIMSuccessCallback<Integer> success,
                                V2NIMFailureCallback failure);

    void addConversationListener(V2NIMLocalConversationListener listener);

    void removeConversationListener(V2NIMLocalConversationListener listener);
}
