/*
 * The application. The SDKs that collect data start only after the user accepts the privacy
 * agreement, when the Dart side calls initSdkAfterAgreement (channel 9): the NetEase IM SDK with its
 * call engines (NECallEngine, NEGroupCall), crash reporting and AMap's privacy terms, once per process
 * (nimSdkInited). It counts the started activities, keeps the mix-push token the IM SDK reports,
 * and registers this device's push with the IM server for the logged-in account
 * (scheduleMixPushRegister: ImChatChannelLambda25 kind 8 and NimApplicationMixPushRegisterCallback,
 * up to retries + 1 tries).
 */
package com.bralebex.home

import com.bralebex.home.im.custom.ChatCustomMessageRegistry
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import com.amap.api.location.AMapLocationClient
import com.dszf.kryg.R
import com.netease.nimlib.mixpush.model.MixPushToken
import com.netease.nimlib.sdk.NIMClient
import com.netease.yunxin.kit.call.group.NEGroupCall
import com.netease.yunxin.kit.call.group.param.GroupConfigParam
import com.netease.yunxin.kit.call.p2p.NECallEngine
import com.netease.yunxin.kit.call.p2p.model.NESetupConfig
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.ServerAddresses
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus
import com.tencent.bugly.crashreport.CrashReport

class NimApplication : Application() {
    /** Activities between onStart and onStop. */
    @Volatile
    var startedActivityCount = 0

    @Volatile
    var mixPushTokenObserverRegistered = false

    /** The newest vendor push token the IM SDK reported; "" until one comes. */
    @Volatile
    var lastMixPushToken = ""

    /** "account|token" of the last registration the IM server took. */
    @Volatile
    var lastMixPushRegisterSuccessKey: String? = null

    val mixPushTokenObserver = Observer<MixPushToken> { token -> lastMixPushToken = token?.token.orEmpty() }

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        getString(R.string.web_service_base_url).takeIf { it.isNotBlank() }?.let { WechatTimeFormat.cachedBaseUrl = it }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivityCount++
            }

            override fun onActivityStopped(activity: Activity) {
                if (startedActivityCount > 0) startedActivityCount--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** Starts the IM SDK and its call engines (1:1 and group), crash reporting and tells AMap the privacy terms were shown and accepted; once. */
    fun initSdkAfterAgreement() {
        synchronized(NimApplication::class.java) {
            if (nimSdkInited) return
            nimSdkInited = true
        }
        NIMClient.initV2(this, SDKOptions().apply {
            appKey = getString(R.string.nim_app_key)
            serverConfig = ServerAddresses().apply { defaultLink = getString(R.string.nim_link_address) }
        })
        NECallEngine.sharedInstance().setup(this, NESetupConfig.Builder(getString(R.string.nim_app_key)).build())
        NEGroupCall.instance().init(GroupConfigParam(null, 0, getString(R.string.nim_app_key), 30, 0))
        ChatCustomMessageRegistry.registerAll("NimApplication")
        CrashReport.initCrashReport(applicationContext, getString(R.string.bugly_app_id), false)
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
    }

    /** Whether this is the app's own process, not one of its push or service processes; unknown counts as main. */
    fun isMainProcess(): Boolean {
        val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            getSystemService(ActivityManager::class.java)?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        }
        return name == null || name == packageName
    }

    /** Registers this device's push after initialDelayMs (ImChatChannelLambda25 kind 8). */
    fun scheduleMixPushRegister(retries: Int = 5, initialDelayMs: Long = 800L, reason: String) {
        mainHandler.postDelayed(ImChatChannelLambda25(this, reason, retries, 8), initialDelayMs)
    }

    companion object {
        /** Whether initSdkAfterAgreement ran in this process. */
        @JvmField
        @Volatile
        var nimSdkInited = false

        /** A token or account as logs show it: its first and last four characters. */
        @JvmStatic
        fun maskToken(token: String?): String = when {
            token.isNullOrEmpty() -> ""
            token.length <= 8 -> "***"
            else -> token.take(4) + "***" + token.takeLast(4)
        }

        /** The logged-in IM account, or "". */
        @JvmStatic
        fun currentNimAccount(): String = NIMClient.getCurrentAccount().orEmpty()

        @JvmStatic
        fun currentV2LoginStatus(): V2NIMLoginStatus = NIMClient.getService(V2NIMLoginService::class.java).loginStatus

        @JvmStatic
        fun currentNimStatusForLog(): String = "account=" + maskToken(currentNimAccount()) + " status=" + currentV2LoginStatus()
    }
}
