/*
 * Turns an exception into an error reply on a result, with the code chosen by the id. Ids 0 and 1
 * give FAILED and ids 2 to 4 give SHARE_FAILED, each carrying the exception's message. Any other
 * id, including the 5 fixed by the two-argument constructor, maps mobile scanner failures to
 * MobileScanner errors with fixed messages instead of the exception's text.
 */
package com.bralebex.home

import dev.steenbakker.mobile_scanner.AlreadyStarted
import dev.steenbakker.mobile_scanner.CameraError
import dev.steenbakker.mobile_scanner.NoCamera
import io.flutter.embedding.engine.systemchannels.`RestorationChannel$1`

class MainActivityLambda77 : Runnable {
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: `RestorationChannel$1`
    @JvmField val `f$1`: Exception

    /**
     * Here the error comes first in the argument order, which tells this constructor apart from
     * the three-argument one. It always selects the scanner branch.
     */
    constructor(error: Exception, result: `RestorationChannel$1`) {
        this.`$r8$classId` = 5
        this.`f$1` = error
        this.`f$0` = result
    }

    constructor(result: `RestorationChannel$1`, error: Exception, classId: Int) {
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
                val list = MainActivity.SCREENSHOT_KEYWORDS
                result.error(null, "FAILED", error.message)
            }
            1 -> {
                val list = MainActivity.SCREENSHOT_KEYWORDS
                result.error(null, "FAILED", error.message)
            }
            2 -> {
                val list = MainActivity.SCREENSHOT_KEYWORDS
                result.error(null, "SHARE_FAILED", error.message)
            }
            3 -> {
                val list = MainActivity.SCREENSHOT_KEYWORDS
                result.error(null, "SHARE_FAILED", error.message)
            }
            4 -> {
                val list = MainActivity.SCREENSHOT_KEYWORDS
                result.error(null, "SHARE_FAILED", error.message)
            }
            else -> {
                // The type checks run in order. An exception that matches none of AlreadyStarted,
                // CameraError or NoCamera gets the unknown-error message.
                if (error is AlreadyStarted) {
                    result.error(null, "MobileScanner", "Called start() while already started")
                } else if (error is CameraError) {
                    result.error(null, "MobileScanner", "Error occurred when setting up camera!")
                } else if (error is NoCamera) {
                    result.error(null, "MobileScanner", "No camera found or failed to open camera!")
                } else {
                    result.error(null, "MobileScanner", "Unknown error occurred.")
                }
            }
        }
    }
}
