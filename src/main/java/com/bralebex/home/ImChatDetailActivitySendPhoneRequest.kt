/*
 * Posts a form-encoded phone-agree request between two user ids on a background dispatcher and
 * reports back to the activity on the main dispatcher. Any response body, success or error status,
 * goes to onPhoneRequestResponse, and anything thrown goes to onPhoneRequestError.
 * onPhoneRequestFinished always runs last, after the connection is closed.
 */
package com.bralebex.home

import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Sends a phone exchange request and reports the result on the main thread
internal fun ImChatDetailActivity.sendPhoneRequest(currentAccount: String, otherAccount: String) =
    CoroutineScope(Dispatchers.Default).launch {
        val baseUrl = WechatTimeFormat.cachedBaseUrl
        // The path is appended straight onto cachedBaseUrl, so that value has to end with a slash.
        val apiUrl = "${baseUrl}index.php?m=webservice&c=im&a=sendPhoneAgree"
        val params = arrayOf(
            "fromUserid" to currentAccount,
            "toUserid" to otherAccount
        )
        val postData = ImChatDetailActivity.buildFormBody(*params)
        val contentLength = postData.toByteArray(Charsets.UTF_8).size
        val url = URL(apiUrl)
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.connectTimeout = 15000
        conn.readTimeout = 15000
        conn.doInput = true
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        try {
            OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { writer -> writer.write(postData); writer.flush() }
            val code = conn.responseCode
            // For error statuses the body is read from errorStream, because HttpURLConnection's
            // inputStream throws for 4xx and 5xx codes. If there is no error stream, an empty
            // string is used. So a 500 reply still reaches onPhoneRequestResponse and not the
            // error handler.
            val response = if (code in 200..299) {
                conn.inputStream.bufferedReader().use { it.readText() }
            } else {
                conn.errorStream?.bufferedReader()?.use { it.readText() } ?: ""
            }
            val responseBytes = response.toByteArray(Charsets.UTF_8)
            withContext(Dispatchers.Main) { handlePhoneRequestResponse(response) }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) { showPhoneRequestFailure(e) }
        } finally {
            conn.disconnect()
            // This runs after either handler, so it is the one place where per-request UI state is
            // always reset.
            withContext(Dispatchers.Main) { finishPhoneRequest() }
        }
    }
