/*
 * Receives WeChat Open SDK callbacks. The activity registers the app id, passes its launching or
 * new intent to handleIntent, and finishes after each request or response. Auth responses become a
 * WechatAuthResult carrying the trimmed code, which is delivered at once to
 * WechatLoginBridge.listener or stored as its pendingResult. Cancellation, denial, empty codes,
 * wrong response types and other errors go to WechatLoginBridge.dispatchError.
 */
package com.bralebex.home.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.bralebex.home.WechatAuthResult
import com.bralebex.home.WechatLoginBridge
import com.dszf.kryg.R
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var wxApi: IWXAPI
    private val wechatAppId: String by lazy { getString(R.string.wechat_app_id) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi = WXAPIFactory.createWXAPI(
            applicationContext,
            wechatAppId,
            true
        )
        wxApi.registerApp(wechatAppId)
        wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest launch, so later reads see the current
        // callback.
        setIntent(intent)
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        // Incoming requests are not processed; the activity just closes.
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp == null) {
            WechatLoginBridge.dispatchError("微信授权失败，请重试")
            finish()
            return
        }

        // Only auth responses are handled; any other response type is reported as unsupported.
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            handleAuthResp(resp)
        } else {
            WechatLoginBridge.dispatchError("暂不支持的微信回调类型")
        }

        finish()
    }

    private fun handleAuthResp(resp: BaseResp) {
        // A SENDAUTH response that is not a SendAuth.Resp is treated as a failure.
        val authResp = resp as? SendAuth.Resp
        if (authResp == null) {
            WechatLoginBridge.dispatchError("微信授权失败，请重试")
            return
        }

        when (resp.errCode) {
            BaseResp.ErrCode.ERR_USER_CANCEL -> WechatLoginBridge.dispatchError("已取消微信登录")
            BaseResp.ErrCode.ERR_AUTH_DENIED -> WechatLoginBridge.dispatchError("微信授权被拒绝")
            BaseResp.ErrCode.ERR_OK -> {
                // A null or whitespace-only code becomes empty and is reported as an error instead
                // of being delivered.
                val code = authResp.code?.trim().orEmpty()
                if (code.isEmpty()) {
                    WechatLoginBridge.dispatchError("微信授权失败，请重试")
                    return
                }
                val result = WechatAuthResult(code = code)
                // Deliver right away when a listener is registered, otherwise keep it until one is
                val listener = WechatLoginBridge.listener
                if (listener != null) {
                    listener.invoke(result)
                    return
                }
                // The pending result is written under the bridge's lock; a later result replaces
                // an earlier undelivered one.
                synchronized(WechatLoginBridge) {
                    WechatLoginBridge.pendingResult = result
                }
            }
            else -> {
                // Other error codes use the SDK's errStr when it is present, falling back to a
                // generic message.
                val errorMessage = resp.errStr?.trim().orEmpty()
                WechatLoginBridge.dispatchError(
                    errorMessage.ifEmpty { "微信授权失败，请稍后重试" }
                )
            }
        }
    }
}
