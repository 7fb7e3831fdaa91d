/*
 * Immutable holder for a chat user's name, avatar, store name and chat type, where only chatType
 * cannot be null.
 */
package com.bralebex.home

data class _UserExt(
    @JvmField val name: String?,
    @JvmField val avatar: String?,
    @JvmField val storeName: String?,
    @JvmField val chatType: String
)
