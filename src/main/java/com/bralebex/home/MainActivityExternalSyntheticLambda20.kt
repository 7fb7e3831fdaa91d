/*
 * Forwards each screen capture callback to MainActivity as a screenshot at the current time.
 */
package com.bralebex.home

import android.app.Activity

class MainActivityExternalSyntheticLambda20(val activity: MainActivity) : Activity.ScreenCaptureCallback {
    override fun onScreenCaptured() {
        this.activity.notifyScreenshot(System.currentTimeMillis(), null)
    }
}
