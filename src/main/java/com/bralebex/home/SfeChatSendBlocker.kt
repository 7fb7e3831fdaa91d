/*
 * Holds the shared rules and state for blocking chat sends. There is a pattern for mini-program
 * link text, a list of text keywords, and a list of image path fragments. There is also a
 * presenter hook and a concurrent map. All members are plain public values that callers read
 * directly.
 */
package com.bralebex.home

import java.util.concurrent.ConcurrentHashMap

/** 聊天发送拦截规则：小程序链接、文本关键词与海报路径特征。 */
object SfeChatSendBlocker {
    /**
     * Volatile, so a hook set on one thread is seen by others. Null means no hook is set.
     */
    @Volatile
    var blockedPresenter: (() -> Unit)? = null

    /**
     * Keys and values are typed as Any. The concurrent map allows reads and writes from several
     * threads.
     */
    val customerConversationState = ConcurrentHashMap<Any, Any>()

    /**
     * Matches an optional "#", whitespace, the keyword, a half-width or full-width colon, then
     * "//", ignoring case.
     */
    val miniProgramPattern = Regex(
        "#?\\s*小程序\\s*[:：]\\s*//",
        RegexOption.IGNORE_CASE,
    )

    val textKeywords = listOf(
        "510澄的家经纪人用",
        "510澄的家",
        "510房产网",
        "510租售宝",
        "jy510",
        "jy510.com",
        "全城房价",
        "袋鼠找房",
        "顺风耳",
        "在线看房",
    )

    /** 海报图片路径特征关键词。 */
    val posterPathKeywords = listOf(
        "sharing_lib_",
        "poster_share_",
        "share_poster_",
        "bg_preview_poster",
        "sfe",
        "sfeshare",
        "shunfenger",
        "wind_ear",
        "earswind",
        "mini_code",
        "minicode",
        "icon_mini_code",
        "pg_five_ten_share",
        "pg_five_ten_bottom_share",
        "510_poster",
        "poster_510",
        "jy510",
        "jy510.com",
        "home510",
        "510房产网",
        "510租售宝",
        "袋鼠找房",
        "顺风耳",
        "510澄的家",
    )
}
