/*
 * Holds friends in memory, keyed by account, along with a set of blocked accounts, for friend and
 * block-list queries. initFriendCacheWithList fills the friend map all at once, and add, update
 * and remove calls then keep it current. The block set starts as null, which means it is not
 * loaded yet. It becomes a set on initBlockAccountSet or on the first addBlockAccount. clearCache
 * empties the friend map and returns the block list to the unloaded state.
 */
package com.netease.yunxin.kit.chatkit.cache

import com.netease.yunxin.kit.corekit.im2.model.UserWithFriend

object FriendUserCache {

  var currentAccount: String? = null

  private val friendCache = mutableMapOf<String, UserWithFriend>()

  /**
   * While null, isBlockListInit is false and isBlockAccount answers false for every account.
   */
  private var blockAccountSet: MutableSet<String>? = null

  @JvmStatic
  fun initFriendCacheWithList(friendList: List<UserWithFriend>) {
    friendCache.clear()
    // A later entry with the same account overwrites an earlier one, so each account has one
    // entry.
    friendList.forEach { friend -> friendCache[friend.account] = friend }
  }

  @JvmStatic
  fun initBlockAccountSet(blockList: List<String>) {
    // A fresh set replaces any earlier one, so accounts added before this call are dropped.
    blockAccountSet = mutableSetOf()
    blockAccountSet?.addAll(blockList)
  }

  @JvmStatic
  fun addFriend(friend: UserWithFriend) {
    friendCache[friend.account] = friend
  }

  @JvmStatic
  fun updateFriend(friend: UserWithFriend) {
    friendCache[friend.account] = friend
  }

  @JvmStatic
  fun removeFriend(account: String) {
    friendCache.remove(account)
  }

  @JvmStatic
  fun addBlockAccount(account: String) {
    // Creating the set here marks the block list as loaded even if initBlockAccountSet never ran.
    if (blockAccountSet == null) {
      blockAccountSet = mutableSetOf()
    }
    blockAccountSet?.let { set -> set.add(account) }
  }

  @JvmStatic
  fun removeBlockAccount(account: String) {
    blockAccountSet?.remove(account)
  }

  @JvmStatic
  fun isBlockAccount(account: String): Boolean {
    return blockAccountSet?.contains(account) ?: false
  }

  fun isBlockListInit(): Boolean {
    return blockAccountSet != null
  }

  @JvmStatic
  fun isFriend(account: String): Boolean {
    return friendCache.contains(account)
  }

  @JvmStatic
  fun getFriendByAccount(account: String): UserWithFriend? {
    return friendCache[account]
  }

  @JvmStatic
  fun getFriendsByAccounts(accounts: List<String>): List<UserWithFriend> {
    val list = mutableListOf<UserWithFriend>()
    // Accounts not in the cache are skipped, so the result can be shorter than the input.
    accounts.forEach { account ->
      friendCache[account]?.let { friend -> list.add(friend) }
    }
    return list
  }

  fun getFriendList(): List<UserWithFriend> {
    return friendCache.values.toList()
  }

  @JvmStatic
  fun getFriendListNotInBlocklist(): List<UserWithFriend> {
    val list = mutableListOf<UserWithFriend>()
    val friendList = getFriendList()
    // The result keeps the map's insertion order, and while the block list is unloaded every
    // friend passes.
    friendList.forEach { friend ->
      if (!isBlockAccount(friend.account)) {
        list.add(friend)
      }
    }
    return list
  }

  @JvmStatic
  fun isEmpty(): Boolean {
    return friendCache.isEmpty()
  }

  @JvmStatic
  fun clearCache() {
    friendCache.clear()
    blockAccountSet?.clear()
    blockAccountSet = null
  }
}
