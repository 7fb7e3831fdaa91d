/*
 * Runnable that moves the screenshot monitoring start up to the newest image's add time. Kind 0 is
 * its only job: MainActivityExternalSyntheticLambda23 kind 1 looks up the newest image off the UI
 * thread and posts this with that image's dateAddedSec (0 when there is none). Raising
 * screenshotMonitorStartSec only when the image is later keeps images that were already there when
 * monitoring began from being reported as screenshots by the check in MainActivityLambda86.
 */
package com.bralebex.home

class MainActivityExternalSyntheticLambda55(val activity: MainActivity, val dateAddedSec: Long, val kind: Int) : Runnable {

    override fun run() {
        val mainActivity = this.activity
        // The start never moves back: an older image, or 0 for none, leaves it as it is.
        if (this.dateAddedSec > mainActivity.screenshotMonitorStartSec) {
            mainActivity.screenshotMonitorStartSec = this.dateAddedSec
        }
    }
}
