/*
 * Channel 12 (kryg/location): the permission check, and the current location with its address:
 * the system fix and the Geocoder first, AMap's one-shot fix (offline here, so its timeout) when
 * they give nothing.
 */
package com.bralebex.home

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.LocationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationChannelsTest {

    /**
     * Expected reply for the fix that locate() feeds in these tests: the same latitude and
     * longitude, with source naming where the fix came from and addressSource where the address
     * came from.
     */
    private fun answer(address: String, city: String, source: String, addressSource: String) = mapOf(
        "address" to address, "city" to city, "latitude" to 31.2304, "longitude" to 121.4737,
        "source" to source, "addressSource" to addressSource
    )

    @Test
    fun approximateLocationCountsAsPermission() {
        val app = AppDriver()
        // Coarse permission alone is enough to answer true.
        assertEquals(false, app.call(12, "hasLocationPermission").value)
        shadowOf(app.activity.application).grantPermissions(ACCESS_COARSE_LOCATION)
        assertEquals(true, app.call(12, "hasLocationPermission").value)
    }

    @Test
    fun systemFixWithTheGeocodersAddressAnswersAfterThePermission() {
        val app = AppDriver()
        app.geocoderAnswer("上海市黄浦区人民大道200号", "上海市")
        // waitMs = 0 starts the call without waiting, so the pending reply can be checked later
        // with await.
        val reply = app.call(12, "getCurrentLocationInfo", waitMs = 0)
        assertEquals(8592, shadowOf(app.activity).lastRequestedPermission.requestCode)
        // While that call waits for the permission answer, another location call on the channel is
        // refused with BUSY.
        assertEquals("BUSY", app.call(12, "getCurrentAddress").errorCode)
        app.answerPermissions(grant = true)
        app.locate(31.2304, 121.4737)
        assertEquals(answer("上海市黄浦区人民大道200号", "上海市", "SYSTEM", "SYSTEM"), app.await(reply).value)
    }

    @Test
    fun deniedPermissionFailsButApproximateOnlyStillLocates() {
        val app = AppDriver()
        val denied = app.call(12, "getCurrentLocationInfo", waitMs = 0)
        app.answerPermissions(grant = false)
        assertEquals("PERMISSION_DENIED", denied.errorCode)

        // The user picks "approximate": fine is refused, coarse granted. The geocoder finds
        // nothing and AMap can't be reached, so the system fix answers without an address.
        val approximate = app.call(12, "getCurrentLocationInfo", waitMs = 0)
        shadowOf(app.activity.application).grantPermissions(ACCESS_COARSE_LOCATION)
        // Delivers the mixed result by hand under the same request code, fine denied and coarse
        // granted, which still counts as permission.
        app.activity.onRequestPermissionsResult(8592, arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), intArrayOf(PERMISSION_DENIED, PERMISSION_GRANTED))
        app.idle()
        app.locate(31.2304, 121.4737)
        // Waits only briefly: with no geocoder address the AMap client is started, and the reply
        // comes only once it times out within the next 4000 ms.
        app.await(approximate, 500)
        assertNotNull(app.activity.locationClient)
        app.passTime(4000)
        // The system fix's coordinates are kept, with empty address and city and addressSource
        // NONE.
        assertEquals(answer("", "", "SYSTEM", "NONE"), approximate.value)
    }

    @Test
    fun withoutASystemFixAmapsTimeoutAnswers() {
        val app = AppDriver()
        shadowOf(app.activity.application).grantPermissions(ACCESS_FINE_LOCATION)
        val reply = app.call(12, "getCurrentLocationInfo", waitMs = 0)
        // After 3000 ms without a system fix the AMap client exists but hasn't answered; its
        // timeout falls within the next 4000 ms, after which the call fails and the client is
        // released.
        app.passTime(3000)
        assertNotNull(app.activity.locationClient)
        assertFalse(reply.done)
        app.passTime(4000)
        assertEquals("LOCATION_FAILED", reply.errorCode)
        assertNull(app.activity.locationClient)

        // With every provider off, AMap is asked at once.
        shadowOf(app.activity.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val again = app.call(12, "getCurrentLocationInfo", waitMs = 0)
        // With no provider enabled the client is created right away, without the 3000 ms wait seen
        // above.
        assertNotNull(app.activity.locationClient)
        app.passTime(4000)
        assertEquals("LOCATION_FAILED", again.errorCode)
    }
}
