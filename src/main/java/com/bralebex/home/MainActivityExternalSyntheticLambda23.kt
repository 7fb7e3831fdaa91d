/*
 * Function0 whose kind chooses its result. Kind 0 builds and registers the WeChat API for the
 * activity's app id. Kind 1 looks up the newest image's add time and posts it to the UI thread,
 * returning Unit.
 */
package com.bralebex.home

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class MainActivityExternalSyntheticLambda23(val activity: MainActivity, val kind: Int) : Function0<Any> {

    override fun invoke(): Any {
        val mainActivity = this.activity
        when (this.kind) {
            0 -> {
                val applicationContext: Context = mainActivity.applicationContext
                val wechatOpenAppId = mainActivity.wechatOpenAppId
                // The true flag asks the SDK to check the app signature; the same id is then
                // registered with it.
                val wxApi: IWXAPI = WXAPIFactory.createWXAPI(applicationContext, wechatOpenAppId, true)
                wxApi.registerApp(wechatOpenAppId)
                return wxApi
            }
            else -> {
                val info = mainActivity.queryLatestImageInfo(null)
                // With no image found, 0 is posted as the add time.
                val dateAddedSec = if (info != null) info.dateAddedSec else 0L
                mainActivity.runOnUiThread(MainActivityExternalSyntheticLambda55(mainActivity, dateAddedSec, 0))
                return Unit
            }
        }
    }
}
