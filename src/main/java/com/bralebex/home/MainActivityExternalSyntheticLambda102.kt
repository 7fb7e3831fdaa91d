/*
 * Runnable that carries a target, a long and an argument, and dispatches on an integer kind. Kind
 * 0 reports a screenshot to MainActivity; the branch casts the stored fields to the types it
 * expects, so a caller that pairs it with the wrong target or argument gets a ClassCastException
 * when the task runs. (The R8-merged kinds 1 to 5, media3, NERtc and NIM internals, are not part of
 * this build.)
 */
package com.bralebex.home

class MainActivityExternalSyntheticLambda102 : Runnable {
    val kind: Int
    val target: Any?
    val number: Long
    val argument: Any?

    constructor(target: Any?, number: Long, argument: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.number = number
        this.argument = argument
    }

    /**
     * Stores the same fields as the constructor above; only the parameter order differs, so either
     * call order can build the same task.
     */
    constructor(target: Any?, argument: Any?, number: Long, kind: Int) {
        this.kind = kind
        this.target = target
        this.argument = argument
        this.number = number
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                val activity = this.target as MainActivity
                val latestImageInfo = this.argument as MainActivity.LatestImageInfo
                // If the screenshot observer was cleared before this task ran, the report is
                // dropped.
                if (activity.screenshotObserver != null) {
                    activity.notifyScreenshot(this.number, latestImageInfo.displayName)
                }
            }
        }
    }
}
