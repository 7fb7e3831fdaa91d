/*
 * Pairs a conversation with the record hit that matched a search and the hit kind, starting null
 * and None.
 */
package com.netease.yunxin.kit.chatkit.model

import com.netease.nimlib.sdk.search.model.RecordHitInfo
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMBaseConversation

class ConversationSearchInfo(var conversation: V2NIMBaseConversation) {
  var hitInfo: RecordHitInfo? = null
  var hitType: HitType = HitType.None
}
