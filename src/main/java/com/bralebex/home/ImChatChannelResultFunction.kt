/*
 * Delivers an asynchronous value to a Flutter result, with callType choosing how: type 0 answers
 * directly, and the other types post to the main looper first.
 */
package com.bralebex.home

import android.os.Handler
import android.os.Looper
import com.netease.nimlib.v2.m.`f$$ExternalSyntheticLambda1`
import dev.steenbakker.mobile_scanner.objects.MobileScannerStartParameters
import io.flutter.plugin.common.MethodChannel

class ImChatChannelResultFunction(
    private val result: MethodChannel.Result,
    private val callType: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {

        when (callType) {
            0 -> result.success(value as List<*>)
            1 -> {
                Handler(Looper.getMainLooper())
                    .post(
                        `f$$ExternalSyntheticLambda1`(
                            23,
                            result,
                            value as MobileScannerStartParameters
                        )
                    )
            }

            else -> {
                // Any type other than 0 or 1 treats the value as an Exception and reports it
                // through MainActivityErrorTask.
                Handler(Looper.getMainLooper())
                    .post(MainActivityErrorTask(value as Exception, result))
            }
        }
    }
}
