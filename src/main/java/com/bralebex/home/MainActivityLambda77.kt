/*
 * Turns an exception into an error reply on a result, with the code chosen by the id. Ids 0 and 1
 * give FAILED and ids 2 to 4 give SHARE_FAILED, each carrying the exception's message. (The
 * R8-merged id 5, mobile_scanner's start errors, is not part of this build.)
 */
package com.bralebex.home

import io.flutter.plugin.common.MethodChannel

class MainActivityLambda77 : Runnable {
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: MethodChannel.Result
    @JvmField val `f$1`: Exception

    constructor(result: MethodChannel.Result, error: Exception, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = result
        this.`f$1` = error
    }

    override fun run() {
        val classId = this.`$r8$classId`
        val result = this.`f$0`
        val error: Throwable = this.`f$1`
        when (classId) {
            0 -> {
                result.error("FAILED", error.message, null)
            }
            1 -> {
                result.error("FAILED", error.message, null)
            }
            2 -> {
                result.error("SHARE_FAILED", error.message, null)
            }
            3 -> {
                result.error("SHARE_FAILED", error.message, null)
            }
            4 -> {
                result.error("SHARE_FAILED", error.message, null)
            }
        }
    }
}
