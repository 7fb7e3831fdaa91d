/*
 * Lets one Runnable type carry deferred work for several components. Each instance holds three
 * untyped captured values and an integer id. run switches on the id and casts the values to the
 * types that branch expects, so whoever builds an instance must pair the id with the matching
 * argument order and types, or run fails with ClassCastException. Ids 12 and 13 relay a completion
 * with a value and an error; id 14 asks Dart whether a chat message's sender is a colleague and
 * rings; id 15 ends a WeChat image share; ids 23 and 24 deliver a chatroom status and a member's
 * role change to a listener set; any other id does nothing.
 */
package com.netease.nimlib.push

import android.net.Uri
import com.bralebex.home.AndroidBeautyPreview
import com.bralebex.home.ImChatChannel
import com.bralebex.home.ImChatChannelColleagueJudgeCallback
import com.bralebex.home.MainActivity
import com.bralebex.home.MainActivityExternalSyntheticApiModelOutline3
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClientListener
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomListener
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomStatus
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember
import com.netease.nimlib.v2.chatroom.notification.V2NIMChatroomNotificationCenter
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Runnable shared by several captured lambdas; the class id selects which body runs
 * with the three captured values.
 */
class PushClientExternalSyntheticLambda1(
    @JvmField val `f$0`: Any?,
    @JvmField val `f$1`: Any?,
    @JvmField val `f$2`: Any?,
    @JvmField val `$r8$classId`: Int
) : Runnable {

    /**
     * The generic casts in branches 12 and 13 cannot be checked at runtime, so a wrong
     * element type surfaces only later, where the value is actually used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Non-null casts (as T) throw on a null field, while nullable casts (as T?) pass null on
        // to the callee, so which fields may be null differs from branch to branch.
        when (`$r8$classId`) {
            // Both branches call a two-argument function with a value and a Throwable; 13
            // additionally requires the value to be an AndroidBeautyPreview.
            12 -> (`f$0` as Function2<Any?, Throwable?, Any?>).invoke(`f$1`, `f$2` as Throwable?)
            13 -> (`f$0` as Function2<AndroidBeautyPreview?, Throwable?, Any?>).invoke(`f$1` as AndroidBeautyPreview?, `f$2` as Throwable?)
            14 -> {
                val channel = `f$0` as ImChatChannel
                val accId = `f$1` as String?
                val accName = `f$2` as String?
                val methodChannel = channel.methodChannel
                // Without a method channel the colleague ringtone plays at once. With one, the
                // other side is asked through isColleagueSender with accId and accName, and the
                // reply handler built from channel and accId decides what follows.
                if (methodChannel == null) {
                    channel.playChatRing(channel.colleagueChatRingtone)
                } else {
                    methodChannel.invokeMethod(
                        "isColleagueSender",
                        mapOf("accId" to accId, "accName" to accName),
                        ImChatChannelColleagueJudgeCallback(channel, accId.orEmpty())
                    )
                }
            }
            15 -> {
                val activity = `f$0` as MainActivity
                val image = `f$1` as MainActivity.WechatShareImage?
                val uri = `f$2` as Uri?
                runCatching {
                    // runCatching swallows any exception from the share call, so the temp image
                    // cleanup below runs whether or not sharing succeeded.
                    MainActivityExternalSyntheticApiModelOutline3.revokeUriPermission(activity, activity.wechatPackage, uri!!)
                }
                MainActivity.cleanupWechatShareTempFile(image)
            }
            // The captured CopyOnWriteArraySet is the live set, so the helper sees its contents at
            // run time, not at capture time.
            23 -> V2NIMChatroomNotificationCenter.dispatchChatroomStatus(`f$0` as CopyOnWriteArraySet<V2NIMChatroomClientListener>?, `f$1` as V2NIMChatroomStatus?, `f$2` as V2NIMError?)
            24 -> V2NIMChatroomNotificationCenter.dispatchChatroomMemberRoleUpdated(`f$0` as CopyOnWriteArraySet<V2NIMChatroomListener>?, `f$1` as V2NIMChatroomMemberRole?, `f$2` as V2NIMChatroomMember?)
        }
    }
}
