/*
 * Runs one of two steps of an AMap location request against the shared MainActivity state. With
 * classId 0 it stops system location and geocoding, starts a one-shot high-accuracy AMap fix with
 * a listener, and posts a copy of itself with classId 1 on locationHandler after 4000 ms. Any
 * other classId acts as that timeout and reports failure. Both branches do nothing unless
 * activity.locationResult is non-null, and every failure goes through finishAmapFailure with the
 * original location.
 */
package com.bralebex.home

import android.location.Location

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.services.core.ServiceSettings

class MainActivityLocationRunnable(
    private val activity: MainActivity,
    private val location: Location?,
    private val classId: Int
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val loc = location
                if (activity.locationResult != null) {
                    // The system location request, geocoding and any earlier AMap timeout are
                    // stopped before the new AMap attempt starts.
                    activity.stopSystemLocationRequest();
                    activity.cancelSystemGeocode();
                    activity.cancelAmapLocationTimeout();
                    try {
                        // Privacy consent is set before the client is constructed; if it throws,
                        // the request ends here.
                        AMapLocationClient.updatePrivacyShow(activity, true, true);
                        AMapLocationClient.updatePrivacyAgree(activity, true);
                        ServiceSettings.updatePrivacyShow(activity, true, true);
                        ServiceSettings.updatePrivacyAgree(activity, true);
                    } catch (e: Throwable) {
                        activity.finishAmapFailure(e.message ?: "amap privacy init failed", loc);
                        return;
                    }
                    try {
                        activity.locationClient?.onDestroy();
                    } catch (e: Throwable) {
                        // 销毁旧客户端失败时忽略
                    }
                    // Cleared before construction, so a throwing constructor leaves no destroyed
                    // client referenced.
                    activity.locationClient = null;
                    val client = try {
                        AMapLocationClient(activity)
                    } catch (e: Throwable) {
                        activity.finishAmapFailure(e.message ?: "amap init failed", loc);
                        return;
                    }
                    activity.locationClient = client;
                    val opt = AMapLocationClientOption().apply {
                        setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                        setOnceLocation(true);
                        setNeedAddress(true); // 返回逆地理编码
                        // This HTTP timeout equals the 4000 ms delay of the timeout task posted
                        // below.
                        setHttpTimeOut(4000L);
                    };
                    client.setLocationOption(opt);
                    client.setLocationListener(MainActivityExternalSyntheticLambda103(activity, loc));
                    val timeoutTask = MainActivityLocationRunnable(activity, loc, 1);
                    // Kept on the activity, and cleared again by the timeout branch when it fires.
                    activity.amapLocationTimeoutRunnable = timeoutTask;
                    activity.locationHandler.postDelayed(timeoutTask, 4000L);
                    try {
                        // The timeout task is already posted when this runs, even if startLocation
                        // throws.
                        client.startLocation();
                    } catch (e: Throwable) {
                        activity.finishAmapFailure(e.message ?: "start location failed", loc);
                    }
                }
            }

            else -> {
                val loc = location;
                if (activity.locationResult != null) {
                    // 4 秒内未拿到坐标
                    activity.amapLocationTimeoutRunnable = null;
                    activity.finishAmapFailure("amap location timeout", loc);
                }
            }
        }
    }
}
