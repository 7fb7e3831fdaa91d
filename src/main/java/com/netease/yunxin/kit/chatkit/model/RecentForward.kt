/*
 * Records a recent forward target, keyed by session id and conversation type, with an optional
 * friend or team for display and a timestamp. Equality and hashing use only id and type, so
 * entries with different times or display data count as the same target. The companion converts
 * lists to and from a JSONArray of objects holding sessionId, sessionType and time. Friend and
 * team are never serialized, so they must be set again after loading.
 */
package com.netease.yunxin.kit.chatkit.model

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam
import com.netease.yunxin.kit.corekit.im2.model.UserWithFriend
import org.json.JSONArray
import org.json.JSONObject

class RecentForward(var sessionId: String, var sessionType: V2NIMConversationType) {

  var friend: UserWithFriend? = null
  var team: V2NIMTeam? = null

  /**
   * Set at construction; fromJson then replaces it with the stored value, or 0 when the key is
   * missing.
   */
  var time: Long = System.currentTimeMillis()

  override fun equals(other: Any?): Boolean {
    if (other is RecentForward) {
      return sessionId == other.sessionId && sessionType == other.sessionType
    }
    return false
  }

  override fun hashCode(): Int {
    return 31 * sessionId.hashCode() + sessionType.hashCode()
  }

  /**
   * Prefers the team name, then the friend's getAvatarName, and falls back to the raw session id.
   */
  fun getName(): String {
    if (team != null) return team!!.name
    if (friend != null) return friend!!.avatarName
    return sessionId
  }

  fun getAvatar(): String? {
    if (team != null) return team?.avatar
    if (friend != null) return friend?.avatar
    return null
  }

  /**
   * Only a team yields a member count; friend and bare sessions give 0.
   */
  fun getCount(): Int {
    if (team != null) return team!!.memberCount
    return 0
  }

  companion object {
    private fun fromJson(json: JSONObject?): RecentForward? {
      json ?: return null
      val sessionId = json.optString("sessionId")
      val sessionType = V2NIMConversationType.typeOfValue(json.optInt("sessionType"))
      val recentForward = RecentForward(sessionId, sessionType)
      recentForward.time = json.optLong("time")
      // Drops entries whose id is empty, which optString also returns for a missing key, or whose
      // type is unknown; for example, an object without sessionId gives null and is skipped by
      // fromJsonArray.
      return if (recentForward.sessionId.isNotEmpty() &&
          recentForward.sessionType != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN)
          recentForward
      else null
    }

    fun fromJsonArray(jsonArray: JSONArray): List<RecentForward> {
      val list = mutableListOf<RecentForward>()
      val length = jsonArray.length()
      for (i in 0 until length) {
        val recentForward = fromJson(jsonArray.optJSONObject(i))
        if (recentForward != null) list.add(recentForward)
      }
      return list
    }

    /**
     * Null input gives null, while an empty list gives an empty array.
     */
    fun toJsonList(list: List<RecentForward>?): JSONArray? {
      list ?: return null
      val jsonArray = JSONArray()
      list.forEach { jsonArray.put(it.toJson()) }
      return jsonArray
    }
  }

  fun toJson(): JSONObject {
    val json = JSONObject()
    try {
      json.put("sessionId", sessionId)
      json.put("sessionType", sessionType.value)
      json.put("time", time)
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return json
  }
}
