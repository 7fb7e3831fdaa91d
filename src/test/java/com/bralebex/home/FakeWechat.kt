/*
 * Plays the WeChat app under Robolectric, by Android means only, for the tests and the host
 * example. It installs the package com.tencent.mm signed with the certificate that the OpenSDK
 * compares, reads the requests the SDK starts in WeChat, and answers as WeChat does: an intent to
 * the app's <applicationId>.wxapi.WXEntryActivity carrying the response bundle, WeChat's token and
 * the message checksum that wxApi.handleIntent verifies.
 */
package com.bralebex.home

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import com.dszf.kryg.R
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

object FakeWechat {
    const val PACKAGE = "com.tencent.mm"

    /** Installs WeChat with the signing certificate that WXApiImplComm.validateAppSignature expects. */
    fun install() {
        val comm = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
        val cert = comm.getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        val info = PackageInfo().apply {
            packageName = PACKAGE
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(cert))
        }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(info)
    }

    /**
     * The request bundles the app has started in WeChat since anything else was started, oldest
     * first. Take them after each request: the SDK sends through one updatable PendingIntent, which
     * Robolectric keeps by reference, so an older request would read as the newest one.
     */
    fun takeRequests(): List<Bundle> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val requests = mutableListOf<Bundle>()
        while (app.peekNextStartedActivity()?.component?.packageName == PACKAGE) requests += app.nextStartedActivity.extras!!
        return requests.reversed()
    }

    /** One line per request, as WeChat would read it. */
    fun describe(request: Bundle): String = when (request.getInt("_wxapi_command_type")) {
        1 -> SendAuth.Req(request).let { "SendAuth scope=${it.scope} state=${it.state}" }
        2 -> SendMessageToWX.Req(request).let {
            "SendMessageToWX ${it.message.mediaObject.javaClass.simpleName} scene=${it.scene} title=${it.message.title} thumb=${it.message.thumbData?.size ?: 0} bytes"
        }
        else -> "command ${request.getInt("_wxapi_command_type")}"
    }

    /** WeChat's answer to SendAuth, delivered to WXEntryActivity; returns that activity. */
    fun answerAuth(errCode: Int, code: String? = null, errStr: String? = null): Activity =
        deliver(SendAuth.Resp().also { it.errCode = errCode; it.code = code; it.errStr = errStr; it.state = "kryg" })

    /** Starts the app's WeChat entry (resolved through its manifest) with resp, as WeChat does. */
    private fun deliver(resp: BaseResp): Activity {
        val app = RuntimeEnvironment.getApplication()
        val content = "weixin://sendresp?appid=" + app.getString(R.string.wechat_app_id)
        val intent = Intent().setClassName(app.packageName, app.packageName + ".wxapi.WXEntryActivity")
            .putExtras(Bundle().also(resp::toBundle))
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", PACKAGE)
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, Build.SDK_INT, PACKAGE))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val target = app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?: error("nothing answers ${intent.component?.className}")
        @Suppress("UNCHECKED_CAST")
        val entry = Class.forName(target.targetActivity ?: target.name) as Class<out Activity>
        return Robolectric.buildActivity(entry, intent).setup().get()
    }
}
