/*
 * Wraps the IM login service as a singleton that also caches the profile of the logged-in account.
 * After a successful login it fetches that profile in the background and registers a user listener
 * that replaces the cache whenever the account's profile changes. Logout unregisters that listener
 * and clears the cache before reporting success. Outcomes go to an optional FetchCallback, with
 * SDK errors passed on by code and description.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginListener
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import com.netease.nimlib.sdk.v2.user.V2NIMUserListener
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 原IM中LoginService的封装
 */
object LoginProvider {

    /**
     * Kept so logout can unregister the same listener instance; only initListener sets it.
     */
    private var userListener: V2NIMUserListener? = null
    private val loginService by lazy { NIMClient.getService(V2NIMLoginService::class.java) }

    /**
     * Sent to callbacks when the SDK reports failure without giving an error object.
     */
    const val errorCode = -1

    /**
     * Null until a profile fetch completes or setCurrentUser is called, and reset to null on
     * logout.
     */
    private var currentUser: V2NIMUser? = null

    @JvmStatic
    fun addLoginListener(observer: V2NIMLoginListener) {
        loginService.addLoginListener(observer)
    }

    @JvmStatic
    fun currentAccount(): String? {
        return NIMClient.getCurrentAccount()
    }

    @JvmStatic
    fun currentUser(): V2NIMUser? {
        return currentUser
    }

    @JvmStatic
    fun getLoginStatus(): V2NIMLoginStatus {
        return loginService.loginStatus
    }

    // Keeps currentUser in sync when the logged-in account's profile changes
    private fun initListener() {
        userListener?.let { V2UserInfoProvider.removeUserListener(it) }
        userListener = object : V2NIMUserListener {
            override fun onUserProfileChanged(list: MutableList<V2NIMUser>?) {
                list?.forEach {
                    // The return leaves onUserProfileChanged at the first profile matching the
                    // current account, so later entries are not checked.
                    if (it.accountId == currentAccount()) {
                        currentUser = it
                        return
                    }
                }
            }

            override fun onBlockListAdded(user: V2NIMUser?) {

            }

            override fun onBlockListRemoved(accountId: String?) {
            }
        }
        V2UserInfoProvider.addUserListener(userListener!!)
    }

    @JvmStatic
    fun login(account: String, token: String, option: V2NIMLoginOption?, callback: FetchCallback<Void?>?) {
        return loginService.login(
            account,
            token,
            option,
            { v ->
                callback?.onSuccess(v)
                // The callback runs before the profile fetch starts, and the fetch is
                // asynchronous, so currentUser may still hold its earlier value inside onSuccess.
                updateCurrentUser()
                initListener()
            },
            { error ->
                if (error != null) {
                    callback?.onError(error.code, error.desc)
                } else {
                    callback?.onError(errorCode, "error is null")
                }
            },
        )
    }

    @JvmStatic
    fun updateCurrentUser() {
        CoroutineScope(Dispatchers.Default).launch {
            // The !! throws if no account is set when the coroutine runs; the list holds only that
            // id, so firstOrNull is the account's own profile.
            val users = listOf<String>(currentAccount()!!)
            val result = V2UserInfoProvider.getUserList(users)
            // If the lookup yields no value, the cached user is left unchanged; an empty list sets
            // it to null.
            result.value?.let {
                currentUser = it.firstOrNull()
            }
        }
    }

    @JvmStatic
    fun logout(callback: FetchCallback<Void?>?) {
        return loginService.logout(
            { v ->
                userListener?.let { V2UserInfoProvider.removeUserListener(it) }
                // Cleared before the callback, so code in onSuccess already sees no current user.
                currentUser = null
                callback?.onSuccess(v)
            },
            { error ->
                if (error != null) {
                    callback?.onError(error.code, error.desc)
                } else {
                    callback?.onError(errorCode, "error is null")
                }
            },
        )
    }

    @JvmStatic
    fun removeLoginListener(observer: V2NIMLoginListener) {
        loginService.removeLoginListener(observer)
    }

    @JvmStatic
    fun setCurrentUser(user: V2NIMUser) {
        this.currentUser = user
    }
}
