/*
 * Wraps the IM SDK's friend service in a singleton so callers can use either FetchCallback-based
 * calls or suspend functions that return ResultInfo. Each callback-style method passes its
 * arguments straight to the shared service, along with success and failure lambdas. Those lambdas
 * call small private helpers that hand the value, or the error's code and description, to an
 * optional callback. Suspend versions wrap the same service call in suspendCoroutine and resume
 * with a ResultInfo that holds either the data or an ErrorMsg. Listeners are added to and removed
 * from the same service instance.
 */
package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendListener
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendAddApplicationQueryOption
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendDeleteParams
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendSetParams
import com.netease.nimlib.sdk.v2.friend.result.V2NIMFriendAddApplicationResult
import com.netease.yunxin.kit.alog.ALog
import com.netease.yunxin.kit.corekit.im2.extend.FetchCallback
import com.netease.yunxin.kit.corekit.model.ErrorMsg
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object V2FriendProvider {
  private const val TAG = "FriendProvider"
  /**
   * Looked up once, when the object is first accessed, and reused by every method and listener
   * call below.
   */
  private val friendService =
    NIMClient.getService(V2NIMFriendService::class.java)

  @JvmStatic
  fun acceptAddApplication(
    application: V2NIMFriendAddApplication?,
    callback: FetchCallback<Void?>?
  ) {
    // The application may be null and is forwarded unchanged; the service decides how to treat it,
    // and the outcome reaches the caller only through the helpers below.
    friendService.acceptAddApplication(
      application,
      { aVoid: Void? -> acceptAddApplicationSuccess(callback, aVoid) },
      { error: V2NIMError -> acceptAddApplicationError(callback, error) }
    )
  }

  /**
   * With a null callback the result is silently dropped; every success helper in this object
   * follows this pattern.
   */
  private fun acceptAddApplicationSuccess(callback: FetchCallback<Void?>?, aVoid: Void?) {
    callback?.onSuccess(aVoid)
  }

  private fun acceptAddApplicationError(callback: FetchCallback<Void?>?, error: V2NIMError) {
    // Failure is flattened to the SDK error's numeric code and description text; the V2NIMError
    // object itself is not passed on.
    callback?.onError(error.code, error.desc)
  }

  private fun addFriendSuccess(callback: FetchCallback<Void?>?, aVoid: Void?) {
    callback?.onSuccess(aVoid)
  }

  private fun addFriendError(callback: FetchCallback<Void?>?, error: V2NIMError) {
    callback?.onError(error.code, error.desc)
  }

  /**
   * The map is relayed exactly as the service produced it, including null, with no filtering or
   * copying here.
   */
  private fun checkFriendSuccess(
    callback: FetchCallback<Map<String, Boolean>>?,
    booleanMap: Map<String, Boolean>?
  ) {
    callback?.onSuccess(booleanMap)
  }

  private fun checkFriendError(callback: FetchCallback<Map<String, Boolean>>?, error: V2NIMError) {
    callback?.onError(error.code, error.desc)
  }

  @JvmStatic
  fun deleteFriend(
    accountId: String?,
    params: V2NIMFriendDeleteParams?,
    callback: FetchCallback<Void?>?
  ) {
    // Both the account ID and the delete params may be null and are forwarded without checks.
    friendService.deleteFriend(
      accountId,
      params,
      { aVoid: Void? -> deleteFriendSuccess(callback, aVoid) },
      { error: V2NIMError -> deleteFriendError(callback, error) }
    )
  }

  private fun deleteFriendSuccess(callback: FetchCallback<Void?>?, aVoid: Void?) {
    callback?.onSuccess(aVoid)
  }

  private fun deleteFriendError(callback: FetchCallback<Void?>?, error: V2NIMError) {
    callback?.onError(error.code, error.desc)
  }

  private fun getAddApplicationListSuccess(
    callback: FetchCallback<V2NIMFriendAddApplicationResult?>?,
    v2NIMFriendAddApplicationResult: V2NIMFriendAddApplicationResult?
  ) {
    callback?.onSuccess(v2NIMFriendAddApplicationResult)
  }

  private fun getAddApplicationListError(
    callback: FetchCallback<V2NIMFriendAddApplicationResult?>?,
    error: V2NIMError
  ) {
    callback?.onError(error.code, error.desc)
  }

  private fun getAddApplicationUnreadCountSuccess(
    callback: FetchCallback<Int?>?,
    unreadCount: Int?
  ) {
    callback?.onSuccess(unreadCount)
  }

  private fun getAddApplicationUnreadCountError(
    callback: FetchCallback<Int?>?,
    error: V2NIMError
  ) {
    callback?.onError(error.code, error.desc)
  }

  private fun getFriendByIdsSuccess(
    callback: FetchCallback<List<V2NIMFriend>>?,
    v2NIMFriends: List<V2NIMFriend>?
  ) {
    // Shared shape with getFriendListSuccess: the list is passed through as-is, so an empty or
    // null result reaches the callback unchanged.
    callback?.onSuccess(v2NIMFriends)
  }

  private fun getFriendByIdsError(
    callback: FetchCallback<List<V2NIMFriend>>?,
    error: V2NIMError
  ) {
    callback?.onError(error.code, error.desc)
  }

  private fun getFriendListSuccess(
    callback: FetchCallback<List<V2NIMFriend>>?,
    v2NIMFriends: List<V2NIMFriend>?
  ) {
    callback?.onSuccess(v2NIMFriends)
  }

  private fun getFriendListError(callback: FetchCallback<List<V2NIMFriend>>?, error: V2NIMError) {
    callback?.onError(error.code, error.desc)
  }

  @JvmStatic
  fun rejectAddApplication(
    application: V2NIMFriendAddApplication,
    postscript: String?,
    callback: FetchCallback<Void?>?
  ) {
    // Unlike acceptAddApplication, the application here is non-null in the signature, so Kotlin
    // callers cannot pass null; the postscript is optional.
    friendService.rejectAddApplication(
      application,
      postscript,
      { aVoid: Void? -> rejectAddApplicationSuccess(callback, aVoid) },
      { error: V2NIMError -> rejectAddApplicationError(callback, error) }
    )
  }

  private fun rejectAddApplicationSuccess(callback: FetchCallback<Void?>?, aVoid: Void?) {
    callback?.onSuccess(aVoid)
  }

  private fun rejectAddApplicationError(callback: FetchCallback<Void?>?, error: V2NIMError) {
    callback?.onError(error.code, error.desc)
  }

  @JvmStatic
  fun setAddApplicationRead(callback: FetchCallback<Void?>?) {
    // Takes no input of its own and acts on whatever the service holds; success carries only a
    // Void value.
    friendService.setAddApplicationRead(
      { aVoid: Void? -> setAddApplicationReadSuccess(callback, aVoid) },
      { error: V2NIMError -> setAddApplicationReadError(callback, error) }
    )
  }

  private fun setAddApplicationReadSuccess(callback: FetchCallback<Void?>?, aVoid: Void?) {
    callback?.onSuccess(aVoid)
  }

  private fun setAddApplicationReadError(callback: FetchCallback<Void?>?, error: V2NIMError) {
    callback?.onError(error.code, error.desc)
  }

  @JvmStatic
  fun setFriendInfo(
    accountId: String?,
    setParams: V2NIMFriendSetParams?,
    callback: FetchCallback<Void?>?
  ) {
    // Account ID and params are nullable and forwarded without validation, so a missing value
    // surfaces only as a service error through setFriendInfoError.
    friendService.setFriendInfo(
      accountId,
      setParams,
      { aVoid: Void? -> setFriendInfoSuccess(callback, aVoid) },
      { error: V2NIMError -> setFriendInfoError(callback, error) }
    )
  }

  private fun setFriendInfoSuccess(callback: FetchCallback<Void?>?, aVoid: Void?) {
    callback?.onSuccess(aVoid)
  }

  private fun setFriendInfoError(callback: FetchCallback<Void?>?, error: V2NIMError) {
    callback?.onError(error.code, error.desc)
  }

  fun addFriend(
    accountId: String?,
    addParams: V2NIMFriendAddParams?,
    callback: FetchCallback<Void?>?
  ) {
    friendService.addFriend(accountId, addParams,
      { aVoid: Void? -> addFriendSuccess(callback, aVoid) },
      { error: V2NIMError -> addFriendError(callback, error) }
    )
  }

  /**
   * Registers on the shared service, so the listener stays attached until removeFriendListener is
   * called with the same instance.
   */
  fun addFriendListener(listener: V2NIMFriendListener) {
    friendService.addFriendListener(listener)
  }

  /**
   * 检查好友关系协程版本
   */
  suspend fun checkFriend(accountIds: List<String>?): ResultInfo<Map<String, Boolean>> {
    // Failures never throw here; they come back as a ResultInfo with success = false.
    // suspendCoroutine is not cancellable, so the caller stays suspended until the service calls
    // one of the two lambdas. A second resume on the same continuation would throw
    // IllegalStateException.
    return suspendCoroutine { continuation ->
      friendService.checkFriend(accountIds,
        { data -> continuation.resume(ResultInfo(data)) },
        { error -> continuation.resume(ResultInfo(success = false, error = ErrorMsg(error.code, error.desc))) }
      )
    }
  }

  /**
   * 检查好友关系回调版本
   */
  @JvmStatic
  fun checkFriend(accountIds: List<String>?, callback: FetchCallback<Map<String, Boolean>>?) {
    // The failure lambda is written as a trailing lambda after the parentheses; it is still the
    // service's failure argument.
    friendService.checkFriend(accountIds,
      { booleanMap: Map<String, Boolean>? ->
        checkFriendSuccess(callback, booleanMap)
      }
    ) { error: V2NIMError ->
      checkFriendError(callback, error)
    }
  }

  /**
   * Removal needs the same listener reference that was passed to addFriendListener.
   */
  fun removeFriendListener(listener: V2NIMFriendListener) {
    friendService.removeFriendListener(listener)
  }

  /**
   * 获取未读申请数量协程版本
   */
  suspend fun getAddApplicationUnreadCount(): ResultInfo<Int> {
    // The count is wrapped with the single-argument ResultInfo constructor; on failure, code and
    // description go into an ErrorMsg instead.
    return suspendCoroutine { continuation ->
      friendService.getAddApplicationUnreadCount(
        { data -> continuation.resume(ResultInfo(data)) },
        { error -> continuation.resume(ResultInfo(success = false, error = ErrorMsg(error.code, error.desc))) }
      )
    }
  }

  //获取未读申请数量
  @JvmStatic
  fun getAddApplicationUnreadCount(callback: FetchCallback<Int?>?) {
    // Java-facing twin of the suspend version above; Kotlin chooses between them by the presence
    // of the callback argument.
    friendService.getAddApplicationUnreadCount(
      { unreadCount: Int? -> getAddApplicationUnreadCountSuccess(callback, unreadCount) },
      { error: V2NIMError -> getAddApplicationUnreadCountError(callback, error) }
    )
  }

  /**
   * 根据账号ID获取好友对象协程版本
   */
   suspend fun getFriendByIds(accountIds: List<String>?): ResultInfo<List<V2NIMFriend>> {
    // A null or empty ID list is forwarded unchanged; the result or error comes from the service
    // alone.
    return suspendCoroutine { continuation ->
      friendService.getFriendByIds(accountIds,
        { data -> continuation.resume(ResultInfo(data)) },
        { error -> continuation.resume(ResultInfo(success = false, error = ErrorMsg(error.code, error.desc))) }
      )
    }
  }

  /**
   * 根据账号ID获取好友对象回调版本
   */
  @JvmStatic
  fun getFriendByIds(accountIds: List<String>?, callback: FetchCallback<List<V2NIMFriend>>?) {
    // Same forwarding as the suspend version, but the result goes to getFriendByIdsSuccess or
    // getFriendByIdsError instead of resuming a coroutine.
    friendService.getFriendByIds(accountIds,
      { v2NIMFriends: List<V2NIMFriend>? -> getFriendByIdsSuccess(callback, v2NIMFriends) }
    ) { error: V2NIMError -> getFriendByIdsError(callback, error) }
  }

  /**
   * 获取好友申请列表协程版本
   */
  suspend fun getAddApplicationList(
    option: V2NIMFriendAddApplicationQueryOption?
  ): ResultInfo<V2NIMFriendAddApplicationResult> {
    // The query option controls what the service returns; a null option is forwarded as-is.
    return suspendCoroutine { continuation ->
      friendService.getAddApplicationList(option,
        { data -> continuation.resume(ResultInfo(data)) },
        { error -> continuation.resume(ResultInfo(success = false, error = ErrorMsg(error.code, error.desc))) }
      )
    }
  }

  fun getAddApplicationList(
    option: V2NIMFriendAddApplicationQueryOption?,
    callback: FetchCallback<V2NIMFriendAddApplicationResult?>?
  ) {
    // This overload lacks @JvmStatic, so Java callers need INSTANCE, while the suspend twin cannot
    // be called from Java without a continuation.
    friendService.getAddApplicationList(
      option,
      { v2NIMFriendAddApplicationResult: V2NIMFriendAddApplicationResult? ->
        getAddApplicationListSuccess(
          callback,
          v2NIMFriendAddApplicationResult
        )
      }
    ) { error: V2NIMError -> getAddApplicationListError(callback, error) }
  }

  /**
   * 获取好友列表协程版本
   */
  suspend fun getFriendList(): ResultInfo<List<V2NIMFriend>> {
    // The only method in this object that logs; the other wrappers report results only through
    // their return value or callback.
    return suspendCoroutine { continuation ->
      friendService.getFriendList(
        { data ->
          ALog.d(TAG, "getFriendList success: ${data.size}")
          // The friend count is logged before resuming, so the log line is written before the
          // caller continues.
          continuation.resume(ResultInfo(data))
        },
        { error ->
          ALog.e(TAG, "getFriendList failed: ${error.code}, ${error.desc}")
          // The error is logged and also returned in the ResultInfo, so the caller still gets the
          // code and description.
          continuation.resume(ResultInfo(success = false, error = ErrorMsg(error.code, error.desc)))
        }
      )
    }
  }

  /**
   * 获取好友列表回调版本
   */
  fun getFriendList(callback: FetchCallback<List<V2NIMFriend>>?) {
    // Callback form of getFriendList with no logging, unlike the suspend version above.
    friendService.getFriendList(
      { v2NIMFriends: List<V2NIMFriend>? ->
        getFriendListSuccess(callback, v2NIMFriends)
      }
    ) { error: V2NIMError ->
      getFriendListError(callback, error)
    }
  }
}
