/*
 * Reports an INVALID_IMAGE error to a result, with a message chosen by id and the offending path
 * appended to it.
 */
package com.bralebex.home

import io.flutter.plugin.common.MethodChannel

class MainActivityLambda78 : Runnable {
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: MethodChannel.Result
    @JvmField val `f$1`: String

    constructor(result: MethodChannel.Result, path: String, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = result
        this.`f$1` = path
    }

    override fun run() {
        val classId = this.`$r8$classId`
        val path = this.`f$1`
        val result = this.`f$0`
        when (classId) {
            0 -> {
                // Ids 0 and 1 give the same text, so a path of /a.jpg reads invalid image path:
                // /a.jpg.
                result.error("INVALID_IMAGE", "invalid image path: " + path, null)
            }
            1 -> {
                result.error("INVALID_IMAGE", "invalid image path: " + path, null)
            }
            2 -> {
                result.error("INVALID_IMAGE", "decode image failed: " + path, null)
            }
            else -> {
                // Any id other than 0, 1 or 2 ends up here and reports that building the image uri
                // failed.
                result.error("INVALID_IMAGE", "build image uri failed: " + path, null)
            }
        }
    }
}
