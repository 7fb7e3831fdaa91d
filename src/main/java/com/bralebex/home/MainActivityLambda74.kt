/*
 * Sends a fixed reply to a Flutter-side result, chosen by the id passed in. Id 0 reports
 * INVALID_VIDEO for an empty video path, 1 and 3 succeed with the string success, and 2 reports
 * that the media store insert failed.
 */
package com.bralebex.home

import io.flutter.plugin.common.MethodChannel

class MainActivityLambda74 : Runnable {
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: MethodChannel.Result

    constructor(result: MethodChannel.Result, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = result
    }

    override fun run() {
        val classId = this.`$r8$classId`
        val result = this.`f$0`
        when (classId) {
            0 -> {
                result.error("INVALID_VIDEO", "videoPath is empty", null)
            }
            1 -> {
                result.success("success")
            }
            2 -> {
                result.error("FAILED", "insert media store failed", null)
            }
            3 -> {
                result.success("success")
            }
            // Ids 4 and 5, and any id not listed above (negatives included), succeed with a new
            // empty map.
            4 -> result.success(HashMap<Any?, Any?>())
            5 -> result.success(HashMap<Any?, Any?>())
            else -> result.success(HashMap<Any?, Any?>())
        }
    }
}
