/*
 * The one-to-one chat screen. Its members come with the chat jobs that use them; the one-key and
 * WeChat helpers (WechatLoginBridge.dp, spacer) size views by its display metrics.
 */
package com.bralebex.home

import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bralebex.home.security.ExternalUriSecurity

class ImChatDetailActivity : AppCompatActivity() {
    /** Opens the dialer with the number filled in; a text that is no phone number is refused. */
    fun dialMobile(phone: String) {
        val uri = ExternalUriSecurity.buildTelUri(phone)
        if (uri == null) {
            Toast.makeText(this, "号码格式不正确", Toast.LENGTH_SHORT).show()
            return
        }
        runCatching { startActivity(Intent(Intent.ACTION_DIAL, uri)) }
    }
}
