/*
 * Renders a custom chat message as a house listing card and opens a detail screen when the card is
 * tapped. `bindData` reads a `MyOrderAttachment` and normalizes `fyFrom` through `appHouseType`.
 * It then uses `isFiveTenHouse` to pick one of two paths, which sets the type label, the rent rule
 * for the average price and the click target. The views are created once in
 * `addViewToMessageContainer` and reused on every bind. `onMessageBackgroundConfig` removes the
 * default bubble styling so only the card shows.
 */
package com.bralebex.home.im.custom

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bralebex.home.ChatHouseDetailActivity
import com.dszf.kryg.R
import com.netease.yunxin.kit.chatkit.model.IMMessageInfo
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding
import com.netease.yunxin.kit.chatkit.ui.`fun`.view.message.viewholder.FunChatBaseMessageViewHolder
import com.netease.yunxin.kit.chatkit.ui.interfaces.IMessageReader
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean

class MsgViewHolderMyOrder(parent: ChatBaseMessageViewHolderBinding, viewType: Int) :
    FunChatBaseMessageViewHolder(parent, viewType), IMessageReader {

    /**
     * These are `lateinit` and assigned only in `addViewToMessageContainer`, so reading any of
     * them before that call throws `UninitializedPropertyAccessException`. Because `inflate` is
     * called with `attachToRoot` set to true, it returns the message container rather than the
     * layout root, so `root` is that container.
     */
    private lateinit var root: View
    private lateinit var cardRoot: View
    private lateinit var coverView: ImageView
    private lateinit var typeView: TextView
    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var priceView: TextView
    private lateinit var avPriceView: TextView
    private lateinit var videoView: ImageView
    private lateinit var vrView: ImageView

    /**
     * Null, empty and whitespace-only values all yield the fallback, so `"  "` returns the
     * fallback, while `" A "` returns `"A"`.
     */
    private fun nonEmpty(value: String?, fallback: String): String {
        return value?.trim().orEmpty().ifEmpty { fallback }
    }

    /**
     * Only the trimmed codes 0, 1, 2, 3 and 5 pass through. Anything else, including null, becomes
     * `""`. For example, `" 4"` returns `""`. The `!!` cannot fail, because a match implies a
     * non-null value.
     */
    private fun appHouseType(fyFrom: String?): String {
        return when (fyFrom?.trim().orEmpty()) {
            "0", "1", "2", "3", "5" -> fyFrom!!.trim()
            else -> ""
        }
    }

    private fun fiveTenTypeLabel(fyType: Int): String {
        return when (fyType) {
            1 -> "二手房"
            2 -> "整租"
            3 -> "商铺出售"
            4 -> "商铺出租"
            5 -> "写字楼出售"
            6 -> "写字楼出租"
            7 -> "厂房出售"
            8 -> "厂房出租"
            9 -> "仓库出售"
            10 -> "仓库出租"
            11 -> "车位出售"
            12 -> "车位出租"
            13 -> "房超市"
            14 -> "楼盘"
            15 -> "户型"
            16 -> "店铺"
            else -> "未知房源"
        }
    }

    /**
     * Expects the already normalized `fyFrom`. A recognized `fyFrom` code always wins over
     * `fyType`, and `fyType` 0 never takes this path.
     */
    private fun isFiveTenHouse(attachment: MyOrderAttachment, fyFrom: String): Boolean {
        if (attachment.fyType == 0) return false
        return fyFrom.isEmpty()
    }

    /**
     * Returns `""` when there is no attachment, the id is blank or `fyType` is outside 1..16.
     * Within 3..16, odd types use the sell template and even types use the rent template. For
     * example, 7 gives the sell URL and 10 gives the rent URL.
     */
    private fun buildFiveTenH5Url(attachment: MyOrderAttachment?): String {
        attachment ?: return ""
        val id = attachment.fyID.trim()
        if (id.isEmpty()) return ""
        return when {
            attachment.fyType == 1 -> String.format(FIVE_TEN_SECOND_HAND_URL, id)
            attachment.fyType == 2 -> String.format(FIVE_TEN_RENT_URL, id)
            attachment.fyType in 3..16 -> {
                val isSell = attachment.fyType % 2 == 1
                String.format(if (isSell) FIVE_TEN_BUSINESS_SELL_URL else FIVE_TEN_BUSINESS_RENT_URL, id)
            }
            else -> ""
        }
    }

    /**
     * Passes `webUrl` and `webTitle` extras. A failed `startActivity` call is swallowed by
     * `runCatching`, so a tap can silently do nothing.
     */
    private fun openFiveTenHouseH5(attachment: MyOrderAttachment?) {
        attachment ?: return
        val targetUrl = buildFiveTenH5Url(attachment)
        if (targetUrl.isEmpty()) return
        val title = nonEmpty(attachment.title, "房源详情")

        val intent = Intent(getMessageContainer().context, ChatHouseDetailActivity::class.java)
        intent.putExtra("webUrl", targetUrl)
        intent.putExtra("webTitle", title)

        runCatching {
            getMessageContainer().context.startActivity(intent)
        }
    }

    /**
     * fyID = houseId
     * fyFrom 0   -> houseType 1
     * fyFrom 1/2 -> houseType 2
     * fyFrom 3   -> houseType 3
     * fyFrom 5   -> houseType 5
     */
    private fun openHouseDetailByDeepLink(fyID: String?, fyFrom: String?) {
        val houseId = fyID?.trim().orEmpty()
        val fromRaw = fyFrom?.trim().orEmpty()

        // Both an id and a source code are required, otherwise the tap does nothing.
        if (houseId.isEmpty() || fromRaw.isEmpty()) return

        var houseType = ""
        when (fromRaw) {
            "0" -> houseType = "1"
            "3" -> houseType = "3"
            "1" -> houseType = "2"
            "2" -> houseType = "2"
            "5" -> houseType = "5"
            else -> houseType = ""
        }

        // An unmapped source code aborts without opening anything.
        if (houseType.isEmpty()) return

        val intent = Intent(getMessageContainer().context, ChatHouseDetailActivity::class.java)
        intent.putExtra("houseId", houseId)
        intent.putExtra("houseType", houseType)

        runCatching {
            getMessageContainer().context.startActivity(intent)
        }
    }

    override fun addViewToMessageContainer() {
        root = LayoutInflater.from(parent.context)
            .inflate(R.layout.custom_order_layout, getMessageContainer(), true)
        cardRoot = root.findViewById(R.id.my_whole)
        coverView = root.findViewById(R.id.my_img)
        typeView = root.findViewById(R.id.tv_from)
        titleView = root.findViewById(R.id.my_disc)
        subTitleView = root.findViewById(R.id.my_locatuin)
        priceView = root.findViewById(R.id.my_price)
        avPriceView = root.findViewById(R.id.av_price)
        videoView = root.findViewById(R.id.video_iv)
        vrView = root.findViewById(R.id.vr_iv)
    }

    /**
     * This runs on every reuse of the holder, so each view is explicitly reset below instead of
     * relying on earlier state. A message whose attachment is not a `MyOrderAttachment` returns
     * early and leaves the views as they were.
     */
    override fun bindData(data: ChatMessageBean?, lastMessage: ChatMessageBean?) {
        super.bindData(data, lastMessage)
        // Registers this holder as the message reader on each bind.
        setMessageReader(this)
        val attachment = data?.messageData?.attachment as? MyOrderAttachment ?: return

        val fyFrom = appHouseType(attachment.fyFrom)
        val fiveTenHouse = isFiveTenHouse(attachment, fyFrom)
        val typeText = if (fiveTenHouse) {
            fiveTenTypeLabel(attachment.fyType)
        } else {
            when (fyFrom) {
                "0" -> "二手房"
                "1" -> "出租"
                "2" -> "商业出租"
                "3" -> "商业出售"
                "5" -> "新房"
                else -> "房源卡片"
            }
        }

        val imageUrl = attachment.imageUrlStr.trim()
        // Glide shows `img_default` while loading and on failure. The else branch sets the same
        // image directly, so a recycled view never keeps the previous card's cover.
        if (imageUrl.isNotEmpty()) {
            Glide.with(getMessageContainer().context)
                .load(imageUrl)
                .centerCrop()
                .placeholder(R.drawable.img_default)
                .error(R.drawable.img_default)
                .into(coverView)
        } else {
            Glide.with(getMessageContainer().context).clear(coverView)
            coverView.setImageResource(R.drawable.img_default)
        }

        typeView.text = typeText
        titleView.text = nonEmpty(attachment.title, "房源卡片")
        subTitleView.text = nonEmpty(attachment.subTitle, "-")

        val priceStr = attachment.priceStr.trim().ifEmpty { "-" }
        val avPriceStr = attachment.avprice.trim()

        priceView.text = priceStr

        // Only `fyFrom` "1", or a `fyType` of 2 on the other path, counts as rent, and rent cards
        // never show the average price.
        val isRent = fyFrom == "1" || (fiveTenHouse && attachment.fyType == 2)

        // The average price is shown only when it is non-blank and the card is not rent. The text
        // is cleared when hidden.
        if (avPriceStr.isNotEmpty() && !isRent) {
            avPriceView.visibility = View.VISIBLE
            avPriceView.text = avPriceStr
        } else {
            avPriceView.visibility = View.GONE
            avPriceView.text = ""
        }

        // Only the exact trimmed value "1" shows the icon; any other value, including blank, hides
        // it.
        videoView.visibility = if (attachment.hasVideo.trim() == "1") View.VISIBLE else View.GONE
        vrView.visibility = if (attachment.hasVr.trim() == "1") View.VISIBLE else View.GONE

        // The listener captures this bind's attachment and `fyFrom`. Each bind replaces the
        // previous listener, so a tap always acts on the current message.
        cardRoot.setOnClickListener {
            if (fiveTenHouse) {
                openFiveTenHouseH5(attachment)
            } else {
                openHouseDetailByDeepLink(attachment.fyID, fyFrom)
            }
        }
    }

    /**
     * `super` runs first so that the backgrounds it applies are then cleared. After that the
     * container, its first child and the padding are stripped, so the card is drawn without a
     * bubble.
     */
    override fun onMessageBackgroundConfig(message: ChatMessageBean?) {
        super.onMessageBackgroundConfig(message)
        baseViewBinding.contentWithTopLayer.background = null
        baseViewBinding.messageContainer.background = null
        val container = getMessageContainer()
        container.background = null
        if (container.childCount > 0) {
            container.getChildAt(0).background = null
        }
        container.setPadding(0, 0, 0, 0)
    }

    /**
     * Intentionally left empty; nothing is done when a message is read.
     */
    override fun messageRead(message: IMMessageInfo?) {
    }

    companion object {
        private const val TAG = "ChatHouseCard"
        /**
         * Each template takes the trimmed `fyID` through its `%s` placeholder.
         */
        private const val FIVE_TEN_SECOND_HAND_URL = "https://m.house-portal.example/m/ershoufang/%s.html"
        private const val FIVE_TEN_RENT_URL = "https://m.house-portal.example/m/zufang/%s.html"
        private const val FIVE_TEN_BUSINESS_SELL_URL = "https://m.house-portal.example/m/shangban/buy/%s.html"
        private const val FIVE_TEN_BUSINESS_RENT_URL = "https://m.house-portal.example/m/shangban/rent/%s.html"
    }
}
