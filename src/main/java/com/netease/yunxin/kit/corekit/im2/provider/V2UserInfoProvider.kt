/*
 * Routes user-profile updates and user lookups either to a pluggable delegate or to the IM SDK
 * user service. Each operation has a callback form, and several also have a suspend form. The
 * suspend forms turn the SDK's success/failure callback pair, or the delegate's FetchCallback,
 * into a coroutine result. They do this by resuming a continuation with a ResultInfo. The only
 * mutable state is the delegate reference, which every routed method reads once into a local so
 * the null check and the call use the same instance. Block-list and listener calls always go
 * straight to the SDK service.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.user.V2NIMUser
import com.netease.nimlib.sdk.v2.user.V2NIMUserListener
import com.netease.nimlib.sdk.v2.user.V2NIMUserService
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.im2.extend.V2IUserInfoDelegate
import com.netease.yunxin.kit.corekit.model.ErrorMsg
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object V2UserInfoProvider {
  private const val TAG = "UserInfoProvider"

  /**
   * Fetched once, on first access to this object, and reused by every method below.
   */
  private val userService =
      NIMClient.getService(
          V2NIMUserService::class.java)

  // When set, user info requests go to this delegate instead of the SDK service.
  private var userDelegate: V2IUserInfoDelegate? = null

  @JvmStatic
  fun setUserDelegate(delegate: V2IUserInfoDelegate) {
    userDelegate = delegate
  }

  @JvmStatic
  fun removeUserDelegate() {
    userDelegate = null
  }

  @JvmStatic
  fun updateSelfUserProfile(updateParams: V2NIMUserUpdateParams, callback: FetchCallback<Void>?) {
    val delegate = userDelegate
    if (delegate != null) {
      delegate.updateUserInfo(updateParams, callback)
    } else {
      userService.updateSelfUserProfile(
          updateParams,
          { callback?.onSuccess(it) },
          { callback?.onError(it.code, it.desc) })
    }
  }

  suspend fun updateSelfUserProfile(params: V2NIMUserUpdateParams): ResultInfo<Void> {
    // Each callback class resumes the continuation exactly once. A second resume from the same
    // callback would make suspendCoroutine throw IllegalStateException.
    return suspendCoroutine { cont ->
      val delegate = userDelegate
      if (delegate != null) {
        // UpdateProfileCallback adapts the delegate's FetchCallback shape to the continuation,
        // while the SDK path needs separate success and failure objects.
        delegate.updateUserInfo(params, UpdateProfileCallback(cont))
      } else {
        userService.updateSelfUserProfile(
            params,
            UpdateProfileSuccessCallback(cont),
            UpdateProfileFailureCallback(cont))
      }
    }
  }

  @JvmStatic
  fun getUserListFromCloud(accountIds: List<String>, callback: FetchCallback<List<V2NIMUser>>?) {
    val delegate = userDelegate
    if (delegate != null) {
      delegate.fetchUserInfo(accountIds, callback)
    } else {
      userService.getUserListFromCloud(
          accountIds,
          { callback?.onSuccess(it) },
          { callback?.onError(it.code, it.desc) })
    }
  }

  @JvmStatic
  fun getUserInfo(accountIds: List<String>, callback: FetchCallback<List<V2NIMUser>>?) {
    val delegate = userDelegate
    if (delegate != null) {
      delegate.getUserInfo(accountIds, callback)
      // This early return stands in for the else branch used by the sibling methods, so the SDK is
      // never also queried.
      return
    }
    userService.getUserList(
        accountIds,
        { callback?.onSuccess(it) },
        { callback?.onError(it.code, it.desc) })
  }

  /**
   * Uses the delegate's getUserInfo, the same path as the callback getUserInfo, not the cloud
   * fetch.
   */
  suspend fun getUserList(accountIds: List<String>): ResultInfo<List<V2NIMUser>> {
    return suspendCoroutine { cont ->
      val delegate = userDelegate
      if (delegate != null) {
        delegate.getUserInfo(accountIds, UserListCallback(cont))
      } else {
        userService.getUserList(
            accountIds, UserListSuccessCallback(cont), UserListFailureCallback(cont))
      }
    }
  }

  /**
   * Never consults the delegate, even when one is set. The same holds for the other block-list
   * methods.
   */
  fun addUserToBlockList(accountId: String, callback: FetchCallback<Void>?) {
    userService.addUserToBlockList(
        accountId,
        { callback?.onSuccess(it) },
        { callback?.onError(it.code, it.desc) })
  }

  fun removeUserFromBlockList(accountId: String, callback: FetchCallback<Void>?) {
    userService.removeUserFromBlockList(
        accountId,
        { callback?.onSuccess(it) },
        { callback?.onError(it.code, it.desc) })
  }

  @JvmStatic
  fun getBlockList(callback: FetchCallback<List<String>>?) {
    userService.getBlockList(
        { callback?.onSuccess(it) },
        { callback?.onError(it.code, it.desc) })
  }

  suspend fun getBlockList(): ResultInfo<List<String>> {
    return suspendCoroutine { cont ->
      userService.getBlockList(
          BlockListSuccessCallback(cont), BlockListFailureCallback(cont))
    }
  }

  /**
   * Internal rather than private because it is handed to the delegate as a FetchCallback.
   */
  internal class UserListCallback(private val continuation: Continuation<ResultInfo<List<V2NIMUser>>>) : FetchCallback<List<V2NIMUser>> {
    override fun onError(errorCode: Int, errorMsg: String?) {
      // A null message becomes an empty string. For example, onError(5, null) resumes with
      // ErrorMsg(5, "").
      continuation.resume(ResultInfo(null, false, ErrorMsg(errorCode, errorMsg ?: "")))
    }

    override fun onSuccess(param: List<V2NIMUser>?) {
      // The list is wrapped as received, including null.
      continuation.resume(ResultInfo(param))
    }
  }

  private class UserListSuccessCallback(private val continuation: Continuation<ResultInfo<List<V2NIMUser>>>) : V2NIMSuccessCallback<List<V2NIMUser>> {
    override fun onSuccess(result: List<V2NIMUser>?) {
      continuation.resume(ResultInfo(result))
    }
  }

  private class UserListFailureCallback(private val continuation: Continuation<ResultInfo<List<V2NIMUser>>>) : V2NIMFailureCallback {
    override fun onFailure(error: V2NIMError) {
      // Copies code and desc directly, with no fallback for desc, unlike the delegate adapter
      // above.
      continuation.resume(
          ResultInfo(null, false, ErrorMsg(error.code, error.desc)))
    }
  }

  private class BlockListSuccessCallback(private val continuation: Continuation<ResultInfo<List<String>>>) : V2NIMSuccessCallback<List<String>> {
    override fun onSuccess(result: List<String>?) {
      // Each entry is an account id, as passed to addUserToBlockList.
      continuation.resume(ResultInfo(result))
    }
  }

  private class BlockListFailureCallback(private val continuation: Continuation<ResultInfo<List<String>>>) : V2NIMFailureCallback {
    override fun onFailure(error: V2NIMError) {
      continuation.resume(
          ResultInfo(null, false, ErrorMsg(error.code, error.desc)))
    }
  }

  internal class UpdateProfileCallback(private val continuation: Continuation<ResultInfo<Void>>) : FetchCallback<Void> {
    override fun onError(errorCode: Int, errorMsg: String?) {
      continuation.resume(ResultInfo(null, false, ErrorMsg(errorCode, errorMsg ?: "")))
    }

    override fun onSuccess(param: Void?) {
      // Void carries no value, so success always resumes with a null payload.
      continuation.resume(ResultInfo(null))
    }
  }

  private class UpdateProfileSuccessCallback(private val continuation: Continuation<ResultInfo<Void>>) : V2NIMSuccessCallback<Void> {
    override fun onSuccess(result: Void?) {
      // Passes the SDK's Void result through, which for the delegate path is written as an
      // explicit null.
      continuation.resume(ResultInfo(result))
    }
  }

  private class UpdateProfileFailureCallback(private val continuation: Continuation<ResultInfo<Void>>) : V2NIMFailureCallback {
    override fun onFailure(error: V2NIMError) {
      continuation.resume(
          ResultInfo(null, false, ErrorMsg(error.code, error.desc)))
    }
  }

  @JvmStatic
  fun addUserListener(listener: V2NIMUserListener) {
    // Listeners register on the SDK service directly, whatever delegate is set.
    userService.addUserListener(listener)
  }

  @JvmStatic
  fun removeUserListener(listener: V2NIMUserListener) {
    userService.removeUserListener(listener)
  }
}
