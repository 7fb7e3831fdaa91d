/*
 * Wraps an OkHttp client around a single binary WebSocket built from an LbsAddress. initClient has
 * to run first: it stores the listener and builds the client with the caller's connect timeout and
 * read/write timeouts from AbTestConfig. connect then opens a wss socket at host:port/websocket
 * that reports to that listener. send and close act on whichever socket connect stored last, and
 * close clears it.
 */
package com.netease.nimlib.net.websocket

import com.netease.nimlib.abtest.AbTestConfig
import com.netease.nimlib.log.core.sdk.NimLogger
import com.netease.nimlib.push.net.lbs.LbsAddress
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString
import java.util.concurrent.TimeUnit

class WebSocketClient {

    private var okHttpClient: OkHttpClient? = null
    private var webSocket: WebSocket? = null

    private var listener: WebSocketListener? = null

    private fun closeWebSocket() {
        try {
            webSocket?.let {
                // 1000 is the WebSocket normal-closure status; the reference is cleared only after
                // close returns, and any throw is logged, not propagated.
                it.close(1000, "Closing Connection")
                webSocket = null
            }
        } catch (th: Throwable) {
            NimLogger.e(TAG, "closeWebSocket exception", th)
        }
    }

    fun initClient(listener: WebSocketListener, connectivityTimeoutMS: Long):Boolean {
        this.listener = listener
        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(connectivityTimeoutMS, TimeUnit.MILLISECONDS)
            .readTimeout(AbTestConfig.getWebSocketTimeout(), TimeUnit.MILLISECONDS)
            .writeTimeout(AbTestConfig.getWebSocketTimeout(), TimeUnit.MILLISECONDS)
            .build()
        return true
    }

    @Throws(Throwable::class)
    fun finalize() {
        NimLogger.d(TAG, "finalize")
        close()
    }

    fun close() {
        closeWebSocket()
    }

    fun connect(addr: LbsAddress) {
        NimLogger.d(TAG, String.format("connect %s", addr))
        val request = Request.Builder()
            .url("wss://" + addr.host + ":" + addr.port + "/websocket")
            .build()
        // Both `!!` throw NullPointerException if initClient has not run, and send likewise throws
        // before connect or after close.
        webSocket = okHttpClient!!.newWebSocket(request, listener!!)
    }

    fun send(data: ByteArray) {
        val result = webSocket!!.send(data.toByteString())
        NimLogger.d(TAG, "send " + data.size + " " + result)
    }

    companion object {
        private const val TAG = "WebSocketClient"
    }
}
