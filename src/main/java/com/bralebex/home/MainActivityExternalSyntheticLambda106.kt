/*
 * Runnable with two jobs, chosen by constructor: the (generation, activity, location) order sets
 * kind 0 and the (activity, location, generation) order sets kind 1. Kind 0 is the system geocode
 * timeout, and kind 1 runs reverse geocoding. The generation ties each task to one geocode
 * attempt, and MainActivity.systemGeocodeGeneration holds the current one. A timeout acts only
 * when both generations match and a location result is still pending. Kind 1 does the Geocoder
 * lookup on whatever thread runs it. It then hands the (address, city) pair and its generation
 * back to the UI thread.
 */
package com.bralebex.home

import android.location.Geocoder
import android.location.Location
import java.util.LinkedHashSet
import java.util.Locale

class MainActivityExternalSyntheticLambda106 : Runnable {
    val kind: Int
    val generation: Int
    val activity: MainActivity
    val location: Location

    constructor(generation: Int, activity: MainActivity, location: Location) {
        this.kind = 0
        this.generation = generation
        this.activity = activity
        this.location = location
    }

    constructor(activity: MainActivity, location: Location, generation: Int) {
        this.kind = 1
        this.activity = activity
        this.location = location
        this.generation = generation
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                // Geocoding timed out: stop waiting for it and fall back to AMap.
                if (this.generation == this.activity.systemGeocodeGeneration && this.activity.locationResult != null) {
                    // Incrementing the counter means any comparison against the old generation,
                    // like the one above, no longer matches.
                    this.activity.systemGeocodeGeneration = this.activity.systemGeocodeGeneration + 1
                    this.activity.systemGeocodeTimeoutRunnable = null
                    this.activity.performAmapSingleLocation(this.location)
                    return
                }
                return
            }
            else -> {
                // Result is (address line, city); any failure yields empty strings.
                val pair: Pair<String, String> = try {
                    // Asks for at most one result, in simplified Chinese; a null or empty list
                    // gives empty strings.
                    val address = Geocoder(this.activity, Locale.SIMPLIFIED_CHINESE).getFromLocation(this.location.latitude, this.location.longitude, 1)?.firstOrNull()
                    if (address == null) {
                        Pair("", "")
                    } else {
                        // The city comes from the first non-null of locality, subAdminArea and
                        // adminArea, trimmed.
                        val city = (address.locality ?: address.subAdminArea ?: address.adminArea)?.trim()?.toString() ?: ""
                        var line = address.getAddressLine(0)?.trim()?.toString() ?: ""
                        if (line.length == 0) {
                            val orderedPartials = listOf(address.adminArea, address.locality, address.subLocality, address.thoroughfare, address.subThoroughfare, address.featureName)
                            // Blank parts are dropped, and the set removes repeated values while
                            // keeping their order: adminArea "X", locality "X" and subLocality "Y"
                            // join to "XY".
                            line = LinkedHashSet(orderedPartials.filterNotNull().map { it.trim() }.filter { it.length > 0 }).toList().joinToString("")
                        }
                        Pair(line, city)
                    }
                } catch (throwable: Throwable) {
                    Pair("", "")
                }
                // The result is posted to the UI thread even when empty.
                this.activity.runOnUiThread(MainActivityExternalSyntheticLambda71(this.generation, this.activity, pair, this.location))
                return
            }
        }
    }
}
