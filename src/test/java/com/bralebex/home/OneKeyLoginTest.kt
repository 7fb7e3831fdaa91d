/*
 * Covers channel 11, the one-key login flow: the support check and SDK setup, the token from the
 * login page, no-network and SDK failures, the timeout watchdog, and cancelling. getLoginToken
 * leaves its reply pending while the SDK's page is up. The tests find that page with oneKeyPage()
 * and press its controls with tap() by label. The reply ends as a token, an error code or
 * CANCELED, and a second call while one waits gets BUSY.
 */
package com.bralebex.home

import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OneKeyLoginTest {
    /**
     * Labels tap() matches on the page: the agreement toggle and the login button.
     */
    private val agree = "同意服务条款"
    private val login = "本机号码一键登录"

    private fun network(app: AppDriver) = shadowOf(app.activity.getSystemService(ConnectivityManager::class.java))

    @Test
    fun supportCheckAndPrepareSetUpTheSdk() {
        val app = AppDriver()
        assertEquals(true, app.call(11, "isSupported").value)
        val prepared = app.call(11, "prepareLoginPage")
        assertTrue(prepared.done && prepared.value == null)
        assertNotNull(app.activity.oneKeyAuthHelper)
    }

    @Test
    fun theTokenFromTheLoginPageAnswersTheWaitingCall() {
        val app = AppDriver()
        val reply = app.call(11, "getLoginToken")
        val page = app.oneKeyPage()!!
        assertFalse(reply.done)
        assertEquals("BUSY", app.call(11, "getLoginToken").errorCode)
        app.tap(page, agree)
        app.tap(page, login)
        assertTrue((reply.value as Map<*, *>)["token"].toString().isNotEmpty())
        assertTrue(page.isFinishing)
    }

    @Test
    fun noNetworkIsRefusedAndAnSdkFailureAnswersFailedWithItsCode() {
        val app = AppDriver()
        val connected = app.activity.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // With no active network the call fails at once with NO_NETWORK, before any page opens.
        network(app).setActiveNetworkInfo(null)
        assertEquals("NO_NETWORK", app.call(11, "getLoginToken").errorCode)
        network(app).setActiveNetworkInfo(connected)
        // An absent SIM makes the SDK fail; its code and message come back joined as "code:
        // message" under FAILED, and no page is shown.
        shadowOf(app.activity.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        val failed = app.call(11, "getLoginToken")
        assertEquals("FAILED", failed.errorCode)
        assertEquals("600007: 未检测到SIM卡", failed.errorMessage)
        assertNull(app.oneKeyPage())
    }

    @Test
    fun theWatchdogAnswersAndComingBackWithThePageShownCancels() {
        val app = AppDriver()
        val first = app.call(11, "getLoginToken")
        app.oneKeyPage()
        // Letting the activity's timeout pass answers TIMEOUT and closes the page.
        app.passTime(app.activity.oneKeyTimeoutMs)
        assertEquals("TIMEOUT", first.errorCode)
        assertNull(app.oneKeyPage())
        app.backToApp()

        val second = app.call(11, "getLoginToken")
        app.oneKeyPage()
        // Coming back to the app while the page is still up does not cancel at once; only after
        // 800 ms does the reply become CANCELED.
        app.backToApp()
        assertFalse(second.done)
        app.passTime(800)
        assertEquals("CANCELED", second.errorCode)
    }

    @Test
    fun pageClicksCancelToggleTheAgreementAndQuitWithoutNetwork() {
        val app = AppDriver()
        val back = app.call(11, "getLoginToken")
        app.oneKeyPage()!!.onBackPressed()
        assertEquals("CANCELED", back.errorCode)
        app.backToApp()

        val reply = app.call(11, "getLoginToken")
        val page = app.oneKeyPage()!!
        network(app).setActiveNetworkInfo(null)
        // Login is ignored until the agreement is on. Here login taps with it off, agree twice
        // toggles it on and back off, so login again does nothing. A third toggle turns it on, and
        // only then does login go through and fail for the missing network.
        app.tap(page, login)
        app.tap(page, agree)
        app.tap(page, agree)
        app.tap(page, login)
        assertFalse(reply.done)
        app.tap(page, agree)
        app.tap(page, login)
        assertEquals("NO_NETWORK", reply.errorCode)
        assertTrue(page.isFinishing)
    }
}
