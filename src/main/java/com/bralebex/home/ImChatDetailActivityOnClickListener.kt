/*
 * Routes clicks from many chat, contact, selector and call screens through one
 * View.OnClickListener. Each instance is built with a numeric case id and two captured objects,
 * and onClick picks a handler by that id, casts the two objects to the types that handler expects
 * and forwards them with the clicked view. Case 0 is handled inline: it sends the text typed in
 * the chat's bottom bar, along with any reply message the bar is holding. Ids above 27, and
 * negative ids, fall through to the group-call handler.
 */
package com.bralebex.home

import android.net.Uri
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.bralebex.home.im.custom.MsgViewHolderGetPhone
import com.netease.yunxin.kit.chatkit.model.IMMessageInfo
import com.netease.yunxin.kit.chatkit.ui.`fun`.view.MessageBottomLayout
import com.netease.yunxin.kit.chatkit.ui.`fun`.view.message.viewholder.ChatAudioMessageViewHolder
import com.netease.yunxin.kit.chatkit.ui.`fun`.view.message.viewholder.FunChatBaseMessageViewHolder
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean
import com.netease.yunxin.kit.chatkit.ui.model.ait.AitUserInfo
import com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.ChatAudioMessageViewHolder as NormalChatAudioMessageViewHolder
import com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.NormalChatBaseMessageViewHolder
import com.netease.yunxin.kit.chatkit.ui.page.adapter.AitContactAdapter
import com.netease.yunxin.kit.chatkit.ui.page.fragment.ChatBaseFragment
import com.netease.yunxin.kit.chatkit.ui.view.ai.AiTranslateLanguageDialog
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.options.MessageStatusUIOption
import com.netease.yunxin.kit.common.ui.action.ActionItem
import com.netease.yunxin.kit.common.ui.dialog.BaseBottomChoiceDialog
import com.netease.yunxin.kit.common.ui.widgets.ContentListPopView
import com.netease.yunxin.kit.contactkit.ui.`fun`.search.FunSearchActivity
import com.netease.yunxin.kit.contactkit.ui.`fun`.selector.FunSelectedListAdapter
import com.netease.yunxin.kit.contactkit.ui.`fun`.selector.FunSelectedListDialogAdapter
import com.netease.yunxin.kit.contactkit.ui.`fun`.view.viewholder.FunContactViewHolder
import com.netease.yunxin.kit.contactkit.ui.`fun`.view.viewholder.FunTeamListViewHolder
import com.netease.yunxin.kit.contactkit.ui.model.BaseContactBean
import com.netease.yunxin.kit.contactkit.ui.model.ContactFriendBean
import com.netease.yunxin.kit.contactkit.ui.model.SelectableBean
import com.netease.yunxin.kit.contactkit.ui.model.SelectedViewBean
import com.netease.yunxin.kit.contactkit.ui.normal.selector.SelectedListAdapter
import com.netease.yunxin.kit.contactkit.ui.normal.selector.SelectedListDialogAdapter
import com.netease.yunxin.kit.contactkit.ui.normal.view.viewholder.ContactViewHolder
import com.netease.yunxin.kit.contactkit.ui.normal.view.viewholder.TeamListViewHolder
import com.netease.yunxin.kit.contactkit.ui.selector.ai.BaseAIUserSelectorAdapter
import com.netease.yunxin.kit.contactkit.ui.selector.forward.adapter.BaseConversationSelectorAdapter
import com.netease.yunxin.kit.contactkit.ui.selector.forward.adapter.BaseFriendSelectorAdapter
import com.netease.yunxin.kit.contactkit.ui.selector.forward.adapter.BaseRecentForwardSelectorAdapter
import com.netease.yunxin.kit.contactkit.ui.selector.forward.adapter.BaseTeamSelectorAdapter
import com.netease.yunxin.kit.contactkit.ui.view.viewholder.AIUserViewHolder
import com.netease.yunxin.kit.contactkit.ui.view.viewholder.BlackListViewHolder
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean
import com.netease.yunxin.kit.conversationkit.ui.normal.viewholder.SelectorViewHolder
import com.netease.yunxin.nertc.ui.group.GroupCallActivity

/**
 * Holds no mutable state: the id and both payloads are fixed at construction, so one instance
 * always routes to the same handler with the same objects. The caller must pair the id with
 * payloads of the matching types. For id 3, first must be a FunChatBaseMessageViewHolder and
 * second a MessageStatusUIOption. A mismatch is not caught at construction; it throws
 * ClassCastException only when the view is clicked.
 */
internal class ImChatDetailActivityOnClickListener(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?
) : View.OnClickListener {
    /**
     * view may be null; it is passed on unchanged to every handler except case 0, which ignores
     * it.
     */
    override fun onClick(view: View?) {
        // Every branch casts with as, not as?, so a mismatched payload fails loudly on click
        // instead of silently doing nothing.
        when (classId) {
            0 -> {
                // For case 0, first must be the chat activity and second its bottom input bar.
                val activity = first as ImChatDetailActivity
                val bottom = second as MessageBottomLayout
                run {
                    activity.targetId
                    // Stays null when no reply is pending or when the reflective read below fails,
                    // so sendText then sends a plain message.
                    var replyMessage: ChatMessageBean? = null
                    // The pending reply is not exposed by MessageBottomLayout, so it is read reflectively
                    runCatching {
                        // getDeclaredField searches only the runtime class of bottom, not its
                        // superclasses. If bottom is a subclass of MessageBottomLayout, the lookup
                        // throws NoSuchFieldException, runCatching swallows it and the text goes
                        // out without a reply. Setting isAccessible lifts the Java access check so
                        // a non-public field can be read.
                        val field =
                            bottom.javaClass.getDeclaredField("replyMessage").apply { isAccessible = true }
                        // as? turns a value of another type, or a null field value, into null
                        // instead of throwing.
                        replyMessage = field.get(bottom) as? ChatMessageBean
                    }
                    // Runs after the runCatching block whatever it caught, so a failed reflective
                    // read never stops the send.
                    bottom.sendText(replyMessage)
                }
            }
            // Case 1 is the only branch whose second payload is a platform type, a Uri, rather
            // than a kit model or view object.
            1 -> {
                MsgViewHolderGetPhone.`$r8$lambda$e7vOtc2P3zFF75kwl1IWgp75Qn0`(
                    first as MsgViewHolderGetPhone,
                    second as Uri,
                    view
                )
            }
            // Cases 2 and 4 both target a class named ChatAudioMessageViewHolder, but from
            // different packages. The NormalChatAudioMessageViewHolder alias keeps case 4 on the
            // normal-style class, so swapping the two ids would also swap which holder type each
            // cast expects.
            2 -> {
                ChatAudioMessageViewHolder.`$r8$lambda$k0ufVspqwX2pGUNpUocA82wulX8`(
                    first as ChatAudioMessageViewHolder,
                    second as ChatMessageBean,
                    view
                )
            }
            3 -> {
                FunChatBaseMessageViewHolder.`$r8$lambda$MZbEraYhGMM_Q5MbJhuoW665IQ4`(
                    first as FunChatBaseMessageViewHolder,
                    second as MessageStatusUIOption,
                    view
                )
            }
            4 -> {
                NormalChatAudioMessageViewHolder.`$r8$lambda$GogiNE45Eyc5_Lzekcq5bycm6Ns`(
                    first as NormalChatAudioMessageViewHolder,
                    second as ChatMessageBean,
                    view
                )
            }
            // Case 5 takes the same ChatMessageBean payload as cases 2 and 4 but targets the
            // normal-style base holder rather than an audio holder.
            5 -> {
                NormalChatBaseMessageViewHolder.`$r8$lambda$p9TKdeogAKK_E3av_X4LR9AtDYs`(
                    first as NormalChatBaseMessageViewHolder,
                    second as ChatMessageBean,
                    view
                )
            }
            6 -> {
                AitContactAdapter.`$r8$lambda$_kS1_tauRGYf007zqhx5WNHjkrM`(
                    first as AitContactAdapter,
                    second as AitUserInfo,
                    view
                )
            }
            // Case 7 is the only branch whose second payload is an IMMessageInfo instead of a
            // ChatMessageBean.
            7 -> {
                ChatBaseFragment.`$r8$lambda$N1n7LM3P56kjVesjhGXk6j_5_IU`(
                    first as ChatBaseFragment,
                    second as IMMessageInfo,
                    view
                )
            }
            // In case 8 both payloads come from the same dialog type: its LanguageAdapter and one
            // of its LanguageViewHolder rows.
            8 -> {
                AiTranslateLanguageDialog.LanguageAdapter.`$r8$lambda$Byn1dWr7dJYSjAqCtl8bTsUBjqA`(
                    first as AiTranslateLanguageDialog.LanguageAdapter,
                    second as AiTranslateLanguageDialog.LanguageViewHolder,
                    view
                )
            }
            9 -> {
                BaseBottomChoiceDialog.`$r8$lambda$ML5TfFxk1m1Jhz7OH9FG3231nRc`(
                    first as BaseBottomChoiceDialog,
                    second as ActionItem,
                    view
                )
            }
            10 -> {
                ContentListPopView.`$r8$lambda$__ITnsThGvj6gyMjmzVzDTjLveE`(
                    first as ContentListPopView,
                    second as ContentListPopView.Item,
                    view
                )
            }
            // In case 11 the second payload is an AlertDialog instance, so the activity's handler
            // receives that dialog together with the click.
            11 -> {
                FunSearchActivity.`$r8$lambda$0OGMbuVWjCGiekzcUUvthDEzryw`(
                    first as FunSearchActivity,
                    second as AlertDialog,
                    view
                )
            }
            // Cases 12 to 19 come in pairs, one for the fun style and one for the normal style.
            // Ids 12 and 16 are selected-list adapters taking a ContactFriendBean, and 13 and 17
            // are dialog adapters taking a SelectedViewBean. Ids 14 and 18 are contact holders and
            // 15 and 19 are team holders, all four taking a BaseContactBean.
            12 -> {
                FunSelectedListAdapter.`$r8$lambda$3zZfB24mzD5tLqEyM1PqtHf8jnk`(
                    first as FunSelectedListAdapter,
                    second as ContactFriendBean,
                    view
                )
            }
            13 -> {
                FunSelectedListDialogAdapter.`$r8$lambda$3pKjKGc9hCvWKrNJFkC2x0hQLaw`(
                    first as FunSelectedListDialogAdapter,
                    second as SelectedViewBean,
                    view
                )
            }
            14 -> {
                FunContactViewHolder.`$r8$lambda$ZCRgIRUhK2wKiuY_6dJuauyDVw4`(
                    first as FunContactViewHolder,
                    second as BaseContactBean,
                    view
                )
            }
            15 -> {
                FunTeamListViewHolder.`$r8$lambda$88PqS_CnZS19NbHMkWd2hNM6s58`(
                    first as FunTeamListViewHolder,
                    second as BaseContactBean,
                    view
                )
            }
            16 -> {
                SelectedListAdapter.`$r8$lambda$4WIeizbBjODpHd7BnkY3THsXTNI`(
                    first as SelectedListAdapter,
                    second as ContactFriendBean,
                    view
                )
            }
            17 -> {
                SelectedListDialogAdapter.`$r8$lambda$3fAIH7D_KTY3ruRwn5XAKDT_TAE`(
                    first as SelectedListDialogAdapter,
                    second as SelectedViewBean,
                    view
                )
            }
            18 -> {
                ContactViewHolder.`$r8$lambda$6cZX9Otl_kY4Kl8DqM7pqEPnBPU`(
                    first as ContactViewHolder,
                    second as BaseContactBean,
                    view
                )
            }
            19 -> {
                TeamListViewHolder.`$r8$lambda$lDtw1xP1f0o4jA5D4R5mM7w3KTI`(
                    first as TeamListViewHolder,
                    second as BaseContactBean,
                    view
                )
            }
            // Cases 20, 21, 23 and 24 share SelectableBean as their payload, while case 22 takes a
            // ContactFriendBean. When adding a selector, match its id to the payload type its
            // adapter's handler declares.
            20 -> {
                BaseAIUserSelectorAdapter.`$r8$lambda$7BWdTRub2jwMX_dQtzuouGLnPRo`(
                    first as BaseAIUserSelectorAdapter,
                    second as SelectableBean,
                    view
                )
            }
            21 -> {
                BaseConversationSelectorAdapter.`$r8$lambda$YdIloHLB2vq7OQSRx0a8B0JsWJM`(
                    first as BaseConversationSelectorAdapter,
                    second as SelectableBean,
                    view
                )
            }
            22 -> {
                BaseFriendSelectorAdapter.`$r8$lambda$s5IzUhRfIItcIjk6QrueXLKvApY`(
                    first as BaseFriendSelectorAdapter,
                    second as ContactFriendBean,
                    view
                )
            }
            23 -> {
                BaseRecentForwardSelectorAdapter.`$r8$lambda$1LTiaBMW7iOqFdmKFP7pgK7Xog4`(
                    first as BaseRecentForwardSelectorAdapter,
                    second as SelectableBean,
                    view
                )
            }
            24 -> {
                BaseTeamSelectorAdapter.`$r8$lambda$s3jWyrKm8fqauyZcIBpDErtcaU0`(
                    first as BaseTeamSelectorAdapter,
                    second as SelectableBean,
                    view
                )
            }
            // Cases 25 and 26 pass a BaseContactBean, like the contact and team holders above.
            25 -> {
                AIUserViewHolder.`$r8$lambda$YiKrM0aT_j60Y6_1qnt7M4hfoOQ`(
                    first as AIUserViewHolder,
                    second as BaseContactBean,
                    view
                )
            }
            26 -> {
                BlackListViewHolder.`$r8$lambda$w2A564AHWNkRC86QNjSQezNvip4`(
                    first as BlackListViewHolder,
                    second as BaseContactBean,
                    view
                )
            }
            // Case 27 is the only branch carrying a ConversationBean.
            27 -> {
                SelectorViewHolder.`$r8$lambda$LADPblXZzz0nXV3G_DslFL0tjGM`(
                    first as SelectorViewHolder,
                    second as ConversationBean,
                    view
                )
            }
            else -> {
                // Unlike every other branch, the View payload comes first here and the activity
                // second. Because this branch catches every id not listed above, an unassigned id
                // lands here and fails its cast unless first is a View and second a
                // GroupCallActivity.
                GroupCallActivity.`$r8$lambda$JiD_0FKrJxYSAzU0BPg_QGwxy0Q`(
                    first as View,
                    second as GroupCallActivity,
                    view
                )
            }
        }
    }
}
