/*
 * Runnable that takes a system reverse-geocode result back on the UI thread. Kind 1 of
 * MainActivityExternalSyntheticLambda106 builds it with its geocode generation, the (address, city)
 * pair and the system Location. It acts only while that generation is still the current one and a
 * location result is still awaited; a timeout or a newer attempt has moved the generation on
 * otherwise. It then cancels the geocode timeout and answers with the system fix when the address
 * is not blank, or falls back to AMap with the same location when it is.
 */
package com.bralebex.home

import android.location.Location

class MainActivityExternalSyntheticLambda71(
    val gen: Int,
    val activity: MainActivity,
    val address: Pair<String, String>,
    val location: Location
) : Runnable {

    override fun run() {
        val mainActivity = this.activity
        if (this.gen != mainActivity.systemGeocodeGeneration || mainActivity.locationResult == null) {
            return
        }
        mainActivity.cancelSystemGeocode()
        val addressText = this.address.first
        val cityName = this.address.second
        if (addressText.isNotBlank()) {
            // Both the position and the address come from the system providers here.
            mainActivity.finishLocationSuccess(addressText, cityName, this.location.latitude, this.location.longitude, "SYSTEM", "SYSTEM")
        } else {
            // An empty geocode (including a failed lookup) still leaves AMap to find an address.
            mainActivity.performAmapSingleLocation(this.location)
        }
    }
}
