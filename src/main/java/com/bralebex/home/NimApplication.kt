/*
 * The application. The SDKs that collect data start only after the user accepts the privacy
 * agreement, when the Dart side calls initSdkAfterAgreement (channel 9).
 */
package com.bralebex.home

import android.app.Application
import com.amap.api.location.AMapLocationClient
import com.dszf.kryg.R
import com.tencent.bugly.crashreport.CrashReport

class NimApplication : Application() {
    @Volatile
    var sdkInitedAfterAgreement = false

    /** Starts crash reporting and tells AMap the privacy terms were shown and accepted; once. */
    fun initSdkAfterAgreement() {
        synchronized(this) {
            if (sdkInitedAfterAgreement) return
            sdkInitedAfterAgreement = true
        }
        CrashReport.initCrashReport(applicationContext, getString(R.string.bugly_app_id), false)
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
    }

    /** Mix-push register requests (retries, initialDelayMs, reason), oldest first. */
    val mixPushRegisterRequests = mutableListOf<Triple<Int, Long, String>>()

    /** Asks for the NIM mix-push token to be registered again; this only records the request. */
    fun scheduleMixPushRegister(retries: Int, initialDelayMs: Long, reason: String) {
        synchronized(mixPushRegisterRequests) { mixPushRegisterRequests += Triple(retries, initialDelayMs, reason) }
    }
}
