/*
 * Reports an IllegalArgumentException to a result as an error whose message is the exception's own
 * message. Id 0 uses the INVALID_VIDEO code, and every other id uses INVALID_IMAGE.
 */
package com.bralebex.home

import io.flutter.plugin.common.MethodChannel

class MainActivityLambda76 : Runnable {
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: MethodChannel.Result
    @JvmField val `f$1`: IllegalArgumentException

    constructor(result: MethodChannel.Result, error: IllegalArgumentException, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = result
        this.`f$1` = error
    }

    override fun run() {
        val classId = this.`$r8$classId`
        // The message may be null, and it is passed on unchanged as the error message.
        val error: Throwable = this.`f$1`
        val result = this.`f$0`
        when (classId) {
            0 -> {
                result.error("INVALID_VIDEO", error.message, null)
            }
            1 -> {
                result.error("INVALID_IMAGE", error.message, null)
            }
            else -> {
                result.error("INVALID_IMAGE", error.message, null)
            }
        }
    }
}
