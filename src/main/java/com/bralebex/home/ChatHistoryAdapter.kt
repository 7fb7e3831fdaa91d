/*
 * Shows a read-only list of chat history records in a RecyclerView, picking one of six row layouts
 * for each record. The choice depends on whether the record is a house card, a phone-style custom
 * message or plain text, and on whether the local user sent it. getItemViewType classifies each
 * item, onCreateViewHolder inflates the matching layout into a holder that caches its child views,
 * and onBindViewHolder fills those views through the static helpers on BaseHolder. Avatars come
 * from the two URLs passed to the constructor, not from each item, so every sent row shows
 * selfAvatar and every received row shows otherAvatar.
 */
package com.bralebex.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dszf.kryg.R
import java.util.Calendar

/**
 * items is read by position in the count, type and bind calls, so its contents must not change
 * without notifying the adapter, or RecyclerView will index stale positions.
 */
class ChatHistoryAdapter(
    val items: List<ChatHistoryItem>,
    val selfAvatar: String?,
    val otherAvatar: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each view type id pairs with one layout in onCreateViewHolder and one holder class in
     * onBindViewHolder, so adding a type means updating all three places.
     */
    companion object {
        private const val VIEW_TEXT_SEND = 1
        private const val VIEW_TEXT_RECEIVE = 2
        private const val VIEW_HOUSE_SEND = 3
        private const val VIEW_HOUSE_RECEIVE = 4
        private const val VIEW_PHONE_SEND = 5
        private const val VIEW_PHONE_RECEIVE = 6
    }

    override fun getItemCount(): Int = items.size

    /**
     * House is tested before phone, so an item matching both (custom type "1024" plus a non-null
     * phoneAttachment) becomes a house row. Any item whose normalizedType is "TEXT" always becomes
     * a text row, even if it carries attachments. For example, a non-TEXT item with
     * customAttachmentType "1001" and isSelf false yields VIEW_PHONE_RECEIVE.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        val type = item.normalizedType
        val self = item.isSelf
        // A house row needs either the custom attachment type string "1024" or an already parsed
        // house attachment.
        val isHouse = type != "TEXT" &&
            (item.customAttachmentType == "1024" || item.houseAttachment != null)
        // Reads the same normalizedType as type above, with the same TEXT guard, and accepts
        // either of two custom type strings or a parsed phone attachment.
        val isPhone = item.normalizedType != "TEXT" &&
            (item.customAttachmentType == "1000" || item.customAttachmentType == "1001" ||
                item.phoneAttachment != null)
        // A non-text item that is neither house nor phone still falls through to a text row and
        // shows displayText.
        return when {
            isHouse && self -> VIEW_HOUSE_SEND
            isHouse -> VIEW_HOUSE_RECEIVE
            isPhone && self -> VIEW_PHONE_SEND
            isPhone -> VIEW_PHONE_RECEIVE
            self -> VIEW_TEXT_SEND
            else -> VIEW_TEXT_RECEIVE
        }
    }

    /**
     * Passing attachToRoot false lets RecyclerView attach the row itself while the parent's layout
     * params still apply to the inflated root.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TEXT_RECEIVE -> {
                val view = inflater.inflate(R.layout.item_chat_history_text_receive, parent, false)
                TextReceiveViewHolder(view)
            }
            VIEW_HOUSE_SEND -> {
                val view = inflater.inflate(R.layout.item_chat_history_house_send, parent, false)
                HouseSendViewHolder(view)
            }
            VIEW_HOUSE_RECEIVE -> {
                val view = inflater.inflate(R.layout.item_chat_history_house_receive, parent, false)
                HouseReceiveViewHolder(view)
            }
            VIEW_PHONE_SEND -> {
                val view = inflater.inflate(R.layout.item_chat_history_phone_send, parent, false)
                PhoneSendViewHolder(view)
            }
            VIEW_PHONE_RECEIVE -> {
                val view = inflater.inflate(R.layout.item_chat_history_phone_receive, parent, false)
                PhoneReceiveViewHolder(view)
            }
            else -> {
                // VIEW_TEXT_SEND and any unrecognised view type both land here.
                val view = inflater.inflate(R.layout.item_chat_history_text_send, parent, false)
                TextSendViewHolder(view)
            }
        }
    }

    /**
     * Each branch sets every view its holder shows, because holders are recycled and any view left
     * unset would keep the previous item's content. The when matches on holder class, so a holder
     * type not listed here would be bound with nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is TextSendViewHolder -> {
                BaseHolder.bindTime(item, holder.timeView)
                BaseHolder.bindName(item, holder.nameView)
                BaseHolder.bindAvatar(selfAvatar, holder.avatarView)
                holder.messageView.text = item.displayText
            }
            is TextReceiveViewHolder -> {
                BaseHolder.bindTime(item, holder.timeView)
                BaseHolder.bindName(item, holder.nameView)
                BaseHolder.bindAvatar(otherAvatar, holder.avatarView)
                holder.messageView.text = item.displayText
            }
            is HouseSendViewHolder -> {
                BaseHolder.bindTime(item, holder.timeView)
                BaseHolder.bindName(item, holder.nameView)
                BaseHolder.bindAvatar(selfAvatar, holder.avatarView)
                // bindHouseCard also handles a null attachment, which happens when a row was
                // classed as house only by its "1024" custom type.
                BaseHolder.bindHouseCard(
                    attachment = item.houseAttachment,
                    coverView = holder.coverView,
                    typeView = holder.typeView,
                    titleView = holder.titleView,
                    subTitleView = holder.subTitleView,
                    priceView = holder.priceView,
                    avPriceView = holder.avPriceView,
                    videoView = holder.videoView,
                    vrView = holder.vrView
                )
                // Set on every bind so the card does not take taps in this history list, whatever
                // state a recycled holder had.
                holder.cardView.isClickable = false
            }
            is HouseReceiveViewHolder -> {
                BaseHolder.bindTime(item, holder.timeView)
                BaseHolder.bindName(item, holder.nameView)
                BaseHolder.bindAvatar(otherAvatar, holder.avatarView)
                BaseHolder.bindHouseCard(
                    attachment = item.houseAttachment,
                    coverView = holder.coverView,
                    typeView = holder.typeView,
                    titleView = holder.titleView,
                    subTitleView = holder.subTitleView,
                    priceView = holder.priceView,
                    avPriceView = holder.avPriceView,
                    videoView = holder.videoView,
                    vrView = holder.vrView
                )
                holder.cardView.isClickable = false
            }
            is PhoneSendViewHolder -> {
                BaseHolder.bindTime(item, holder.timeView)
                BaseHolder.bindName(item, holder.nameView)
                BaseHolder.bindAvatar(selfAvatar, holder.avatarView)
                val phoneAttachment = item.phoneAttachment
                // Falls back to a fixed label when the attachment is null, its title is null, or
                // the title is blank; ifBlank covers blank text and the elvis operator covers null
                // at either step.
                holder.titleView.text = phoneAttachment?.title?.ifBlank { "自定义消息" } ?: "自定义消息"
                // Uses the same two-way fallback, so a phone row reached through its custom type
                // with no parsed attachment still shows the message text.
                holder.contentView.text = phoneAttachment?.content?.ifBlank { item.displayText }
                    ?: item.displayText
            }
            is PhoneReceiveViewHolder -> {
                BaseHolder.bindTime(item, holder.timeView)
                BaseHolder.bindName(item, holder.nameView)
                BaseHolder.bindAvatar(otherAvatar, holder.avatarView)
                val phoneAttachment = item.phoneAttachment
                // Same title and content fallback as the sending branch.
                holder.titleView.text = phoneAttachment?.title?.ifBlank { "自定义消息" } ?: "自定义消息"
                holder.contentView.text = phoneAttachment?.content?.ifBlank { item.displayText }
                    ?: item.displayText
            }
        }
    }

    /**
     * Views are looked up once when the holder is created. Every id must exist in the inflated
     * layout, because assigning a missing view to these non-null properties throws when the holder
     * is built.
     */
    class TextSendViewHolder(view: View) : BaseHolder(view) {
        val timeView: TextView = view.findViewById(R.id.item_tv_time)
        val avatarView: ImageView = view.findViewById(R.id.chat_item_header)
        val nameView: TextView = view.findViewById(R.id.name_tv)
        val messageView: TextView = view.findViewById(R.id.chat_item_content_text)
    }

    class TextReceiveViewHolder(view: View) : BaseHolder(view) {
        val timeView: TextView = view.findViewById(R.id.item_tv_time)
        val avatarView: ImageView = view.findViewById(R.id.chat_item_header)
        val nameView: TextView = view.findViewById(R.id.name_tv)
        val messageView: TextView = view.findViewById(R.id.chat_item_content_text)
    }

    /**
     * Holds the same views as the receiving house holder; their fields line up one to one with
     * bindHouseCard's parameters, plus the card container.
     */
    class HouseSendViewHolder(view: View) : BaseHolder(view) {
        val timeView: TextView = view.findViewById(R.id.item_tv_time)
        val avatarView: ImageView = view.findViewById(R.id.chat_item_header)
        val nameView: TextView = view.findViewById(R.id.name_tv)
        val coverView: ImageView = view.findViewById(R.id.my_img)
        val typeView: TextView = view.findViewById(R.id.tv_from)
        val titleView: TextView = view.findViewById(R.id.my_disc)
        val subTitleView: TextView = view.findViewById(R.id.my_locatuin)
        val priceView: TextView = view.findViewById(R.id.my_price)
        val avPriceView: TextView = view.findViewById(R.id.av_price)
        val videoView: ImageView = view.findViewById(R.id.video_iv)
        val vrView: ImageView = view.findViewById(R.id.vr_iv)
        val cardView: CardView = view.findViewById(R.id.my_whole)
    }

    class HouseReceiveViewHolder(view: View) : BaseHolder(view) {
        val timeView: TextView = view.findViewById(R.id.item_tv_time)
        val avatarView: ImageView = view.findViewById(R.id.chat_item_header)
        val nameView: TextView = view.findViewById(R.id.name_tv)
        val coverView: ImageView = view.findViewById(R.id.my_img)
        val typeView: TextView = view.findViewById(R.id.tv_from)
        val titleView: TextView = view.findViewById(R.id.my_disc)
        val subTitleView: TextView = view.findViewById(R.id.my_locatuin)
        val priceView: TextView = view.findViewById(R.id.my_price)
        val avPriceView: TextView = view.findViewById(R.id.av_price)
        val videoView: ImageView = view.findViewById(R.id.video_iv)
        val vrView: ImageView = view.findViewById(R.id.vr_iv)
        val cardView: CardView = view.findViewById(R.id.my_whole)
    }

    /**
     * Holds the title and content views that both phone branches of onBindViewHolder fill.
     */
    class PhoneSendViewHolder(view: View) : BaseHolder(view) {
        val timeView: TextView = view.findViewById(R.id.item_tv_time)
        val avatarView: ImageView = view.findViewById(R.id.chat_item_header)
        val nameView: TextView = view.findViewById(R.id.name_tv)
        val titleView: TextView = view.findViewById(R.id.title_tv)
        val contentView: TextView = view.findViewById(R.id.content_tv)
    }

    class PhoneReceiveViewHolder(view: View) : BaseHolder(view) {
        val timeView: TextView = view.findViewById(R.id.item_tv_time)
        val avatarView: ImageView = view.findViewById(R.id.chat_item_header)
        val nameView: TextView = view.findViewById(R.id.name_tv)
        val titleView: TextView = view.findViewById(R.id.title_tv)
        val contentView: TextView = view.findViewById(R.id.content_tv)
    }

    abstract class BaseHolder(view: View) : RecyclerView.ViewHolder(view) {
        companion object {
            @JvmStatic
            fun bindAvatar(avatarUrl: String?, imageView: ImageView) {
                Glide.with(imageView.context)
                    .load(avatarUrl?.takeIf(String::isNotBlank))
                    .placeholder(R.drawable.icon_zwtx)
                    .error(R.drawable.icon_zwtx)
                    .centerCrop()
                    .into(imageView)
            }

            // Chat-style time label: time only for today, "昨天" for yesterday,
            // weekday within the same week, otherwise the date with the period of day.
            @JvmStatic
            fun bindTime(item: ChatHistoryItem, timeView: TextView) {
                // When showTime is false the label is set to GONE so it takes no space, and its
                // text is left untouched because it is hidden.
                val showTime = item.showTime
                timeView.visibility = if (showTime) View.VISIBLE else View.GONE
                if (!showTime) return

                // A timestamp that does not parse becomes 0L, the epoch, which falls through to
                // the full-year date branch.
                val timestamp = item.msgTimestamp.toLongOrNull() ?: 0L
                val today = Calendar.getInstance()
                val target = Calendar.getInstance().apply {
                    timeInMillis = timestamp
                }

                // Hour buckets: 0–5, 6–11, exactly 12, 13–17, and 18–23 via else. For example,
                // 14:05 lands in the 13..17 bucket. The period label is used only in the
                // date-style formats below.
                val periodText = when (target.get(Calendar.HOUR_OF_DAY)) {
                    in 0..5 -> "凌晨"
                    in 6..11 -> "早上"
                    12 -> "中午"
                    in 13..17 -> "下午"
                    else -> "晚上"
                }

                // The comparison cascades through year, then month, then day-of-month difference.
                // A message from the 31st of last month, viewed on the 1st, therefore takes the
                // different-month date format rather than the one-day-ago label.
                timeView.text = if (today.get(Calendar.YEAR) == target.get(Calendar.YEAR)) {
                    if (today.get(Calendar.MONTH) == target.get(Calendar.MONTH)) {
                        // A target later in the month than today gives a negative dayDiff and
                        // takes the else date format.
                        val dayDiff = today.get(Calendar.DAY_OF_MONTH) - target.get(Calendar.DAY_OF_MONTH)
                        when (dayDiff) {
                            0 -> WechatTimeFormat.format(timestamp, "HH:mm")
                            1 -> "昨天 ${WechatTimeFormat.format(timestamp, "HH:mm")}"
                            in 2..6 -> {
                                // WEEK_OF_MONTH follows the Calendar's locale-dependent first day
                                // of week. Sunday targets are excluded, so weekdayIndex here is 1
                                // to 6. For example, Thursday has DAY_OF_WEEK 5 and gives index 4.
                                val sameWeek = target.get(Calendar.WEEK_OF_MONTH) == today.get(Calendar.WEEK_OF_MONTH)
                                if (sameWeek && target.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                                    val weekdayIndex = target.get(Calendar.DAY_OF_WEEK) - 1
                                    "${WechatTimeFormat.dayNames[weekdayIndex]} ${WechatTimeFormat.format(timestamp, "HH:mm")}"
                                } else {
                                    // Two to six days back but in a different week, or on a
                                    // Sunday, shows month, day, period and time.
                                    WechatTimeFormat.format(timestamp, "M月d日 ${periodText}HH:mm")
                                }
                            }
                            else -> WechatTimeFormat.format(timestamp, "M月d日 ${periodText}HH:mm")
                        }
                    } else {
                        WechatTimeFormat.format(timestamp, "M月d日 ${periodText}HH:mm")
                    }
                } else {
                    // Any other year adds the four-digit year in front of the date.
                    WechatTimeFormat.format(timestamp, "yyyy年M月d日 ${periodText}HH:mm")
                }
            }

            @JvmStatic
            fun bindName(item: ChatHistoryItem, nameView: TextView) {
                // Shows the nickname, or the account when the nickname is empty or only
                // whitespace.
                nameView.text = item.fromNick.ifBlank { item.fromAccount }
            }

            @JvmStatic
            fun bindHouseCard(
                attachment: ChatHistoryHouseAttachment?,
                coverView: ImageView,
                typeView: TextView,
                titleView: TextView,
                subTitleView: TextView,
                priceView: TextView,
                avPriceView: TextView,
                videoView: ImageView,
                vrView: ImageView
            ) {
                // With no attachment, a fixed placeholder card is drawn, the price extras and
                // media icons are hidden, and the method returns before any attachment field is
                // read.
                if (attachment == null) {
                    // Loading the default image through Glide, rather than setting it directly,
                    // replaces any request still pending on this recycled ImageView.
                    Glide.with(coverView.context)
                        .load(R.drawable.img_default)
                        .centerCrop()
                        .into(coverView)
                    typeView.text = "房源卡片"
                    titleView.text = "无法获取房源信息"
                    subTitleView.text = "无法获取房源信息"
                    priceView.text = "-"
                    avPriceView.visibility = View.GONE
                    videoView.visibility = View.GONE
                    vrView.visibility = View.GONE
                    return
                }

                // avPrice is read once and used for both the visibility test and the text below.
                val normalizedAvPrice = attachment.avPrice

                Glide.with(coverView.context)
                    .load(attachment.imageUrlStr.ifBlank { null })
                    .placeholder(R.drawable.img_default)
                    .error(R.drawable.img_default)
                    .centerCrop()
                    .into(coverView)

                typeView.text = attachment.typeLabel
                titleView.text = attachment.title.ifBlank { "无法获取房源信息" }
                subTitleView.text = attachment.subTitle.ifBlank { "无法获取房源信息" }
                priceView.text = attachment.priceStr.ifBlank { "-" }
                // The average price shows only when it is non-blank and typeLabel is not "租房". Its
                // text is set in every case, so a hidden view still holds the current value.
                avPriceView.visibility =
                    if (normalizedAvPrice.isNotBlank() && attachment.typeLabel != "租房") View.VISIBLE else View.GONE
                avPriceView.text = normalizedAvPrice
                // Only the exact string "1" shows the video or VR icon; any other value hides it,
                // and both are reset on every bind.
                videoView.visibility = if (attachment.hasVideo == "1") View.VISIBLE else View.GONE
                vrView.visibility = if (attachment.hasVr == "1") View.VISIBLE else View.GONE
            }
        }
    }
}
