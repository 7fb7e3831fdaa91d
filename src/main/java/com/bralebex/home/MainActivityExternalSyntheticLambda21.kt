/*
 * Runnable whose kind selects a login-cancel, timeout or location step on MainActivity. The login
 * timeouts (kinds 2 and 4) report errors unconditionally. The cancels (kinds 0 and 1) act only
 * while a result is still awaited. Kind 3 starts a location attempt. It listens to the system
 * providers and schedules kind 5 as a 3-second fallback; whenever the system path cannot start, it
 * falls back to AMap at once. Kind 5 and the system listener share systemLocationResolved:
 * whichever marks it first wins, so AMap is started at most once from the timeout.
 */
package com.bralebex.home

import android.location.LocationManager
import android.os.Looper

class MainActivityExternalSyntheticLambda21(val activity: MainActivity, val kind: Int) : Runnable {

    override fun run() {
        val activity = this.activity
        when (this.kind) {
            0 -> {
                // A one-key cancel is sent only after the auth page has been shown.
                if (activity.oneKeyResult != null && activity.oneKeyAuthPageShown) {
                    activity.finishOneKeyError("CANCELED", "已取消一键登录", null)
                }
            }
            1 -> {
                if (activity.wechatLoginResult != null) {
                    activity.finishWechatAuthError("CANCELED", "已取消微信登录")
                }
            }
            2 -> {
                activity.finishOneKeyError("TIMEOUT", "一键登录超时，请稍后重试", null)
            }
            3 -> {
                // Try the system providers first; AMap is used when none can be requested.
                if (activity.locationResult != null) {
                    // Nothing happens if no location result is awaited.
                    if (!activity.hasLocationPermission()) {
                        activity.finishLocationError("PERMISSION_DENIED", "location permission denied")
                    } else {
                        // Stopping earlier requests and geocoding first keeps a previous attempt's
                        // callbacks from resolving this one.
                        activity.stopSystemLocationRequest()
                        activity.cancelSystemGeocode()
                        activity.systemLocationResolved = false
                        val locationManager: LocationManager? = activity.getSystemService("location") as? LocationManager
                        if (locationManager != null) {
                            activity.systemLocationManager = locationManager
                            // Providers are tried in this order; an exception from
                            // isProviderEnabled counts as disabled.
                            val providers: List<String> = listOf("network", "gps")
                            val enabledProviders = ArrayList<String>()
                            for (provider in providers) {
                                if (runCatching { locationManager.isProviderEnabled(provider) }.getOrDefault(false)) {
                                    enabledProviders.add(provider)
                                }
                            }
                            if (enabledProviders.isEmpty()) {
                                activity.performAmapSingleLocation(null)
                            } else {
                                val systemLocationListener = activity.createSystemLocationListener()
                                activity.systemLocationListener = systemLocationListener
                                val requested = ArrayList<Boolean>(enabledProviders.size)
                                for (provider in enabledProviders) {
                                    // Each request is made separately, so one provider that throws
                                    // does not stop the other from being registered.
                                    requested.add(runCatching {
                                        locationManager.requestLocationUpdates(provider, 0L, 0.0f, systemLocationListener, Looper.getMainLooper())
                                        true
                                    }.getOrDefault(false))
                                }
                                // The timeout is armed only if at least one request succeeded;
                                // otherwise everything registered is removed before falling back.
                                if (requested.any { it }) {
                                    val systemLocationTimeoutRunnable = MainActivityExternalSyntheticLambda21(activity, 5)
                                    activity.systemLocationTimeoutRunnable = systemLocationTimeoutRunnable
                                    activity.locationHandler.postDelayed(systemLocationTimeoutRunnable, 3000L)
                                    return
                                }
                                activity.stopSystemLocationRequest()
                                activity.performAmapSingleLocation(null)
                            }
                        } else {
                            activity.performAmapSingleLocation(null)
                        }
                    }
                }
            }
            4 -> {
                activity.finishWechatAuthError("TIMEOUT", "微信登录超时，请稍后重试")
            }
            else -> {
                // No system fix arrived in time: fall back to AMap.
                if (activity.locationResult != null && !activity.systemLocationResolved) {
                    // Marking the fix as resolved before the fallback keeps a late system fix from
                    // also completing this attempt.
                    activity.systemLocationResolved = true
                    activity.stopSystemLocationRequest()
                    activity.performAmapSingleLocation(null)
                }
            }
        }
    }
}
