/*
 * Stands in for the NetEase IM SDK's V2 service of an entered chatroom: its listeners, sending
 * messages, one's own member info and tags.
 */
package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomSelfMemberUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomTagsUpdateParams;

public interface V2NIMChatroomService {
    void addChatroomListener(V2NIMChatroomListener listener);

    void removeChatroomListener(V2NIMChatroomListener listener);

    void sendMessage(V2NIMChatroomMessage message, V2NIMSuccessCallback<V2NIMChatroomMessage> success, V2NIMFailureCallback failure);

    void updateSelfMemberInfo(V2NIMChatroomSelfMemberUpdateParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void updateChatroomTags(V2NIMChatroomTagsUpdateParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);
}
