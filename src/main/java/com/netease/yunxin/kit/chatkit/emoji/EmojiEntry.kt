/*
 * A mutable value holding an emoji's id, text and asset path.
 */
package com.netease.yunxin.kit.chatkit.emoji

data class EmojiEntry(
    var emojiId: String,
    var emojiText: String,
    var emojiAssetPath: String
)
