/*
 * The device's geocoding service under Robolectric: every Geocoder the app creates answers a
 * reverse lookup with [addresses] (AppDriver.geocoderAnswer sets them), as the platform's provider
 * would. Robolectric's own ShadowGeocoder keeps its answer per instance, and the app never hands
 * out the Geocoder it makes. Registered in robolectric.properties.
 */
package com.bralebex.home

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(Geocoder::class)
class DeviceGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = addresses.take(maxResults)

    companion object {
        @Volatile
        var addresses: List<Address> = emptyList()
    }
}
