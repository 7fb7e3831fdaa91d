/*
 * Receives one AMap location result and reports it to MainActivity as a success or a failure. The
 * system Location is passed along on failure so the activity can still use it.
 */
package com.bralebex.home

import android.location.Location
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener

class MainActivityExternalSyntheticLambda103(val activity: MainActivity, val systemLocation: Location?) : AMapLocationListener {
    override fun onLocationChanged(location: AMapLocation?) {
        if (location == null) {
            this.activity.finishAmapFailure("location is null", this.systemLocation)
            return
        }
        // Only errorCode 0 counts as success; for example, code 12 goes to the failure path with
        // its code and text.
        if (location.errorCode == 0) {
            val addressText = location.address?.trim()?.toString() ?: ""
            val cityName = location.city?.trim()?.toString() ?: ""
            val latitude = location.latitude
            val longitude = location.longitude
            // An address that trims to empty, such as "  ", is still a success, but its address
            // source is "NONE".
            this.activity.finishLocationSuccess(addressText, cityName, latitude, longitude, "AMAP", if (addressText.isNotEmpty()) "AMAP" else "NONE")
            return
        }
        this.activity.finishAmapFailure("amap errorCode=" + location.errorCode + ", errorInfo=" + location.errorInfo, this.systemLocation)
    }
}
