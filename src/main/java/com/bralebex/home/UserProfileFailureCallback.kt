/*
 * Turns a failed user-service call into an ordinary coroutine result so the suspended caller keeps
 * going: id 0 resumes with an empty list, and any other id resumes with a pair of nulls.
 */
package com.bralebex.home

import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume

internal class UserProfileFailureCallback(
    private val cont: CancellableContinuation<Any?>,
    private val classId: Int
) : V2NIMFailureCallback {
    override fun onFailure(error: V2NIMError?) {
        when (classId) {
            0 -> {
                // The isActive check skips a continuation that has already finished; resuming one
                // twice would throw.
                if (cont.isActive) cont.resume(emptyList<Any?>())
            }
            else -> {
                if (cont.isActive) cont.resume(null to null)
            }
        }
    }
}
