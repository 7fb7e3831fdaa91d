/*
 * The page a house card (MsgViewHolderMyOrder) opens: the web page its extras name (webUrl,
 * webTitle), or the house named by houseId and houseType ("1","2","3","5").
 */
package com.bralebex.home

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Builds a vertical page in code: a padded title from webTitle (a default label when blank), then
 * either a WebView loading webUrl or a line naming the house type and id.
 */
class ChatHouseDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, so an absent or blank webUrl picks the house-label
        // branch below.
        val webUrl = intent.getStringExtra("webUrl").orEmpty()
        val houseId = intent.getStringExtra("houseId").orEmpty()
        val houseType = intent.getStringExtra("houseType").orEmpty()
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val title = TextView(this).apply {
            textSize = 17f
            // 12 dp in pixels; at density 2.0 this gives 24 px on every side.
            val pad = (12 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            text = intent.getStringExtra("webTitle").orEmpty().ifBlank { "房源详情" }
        }
        root.addView(title)
        if (webUrl.isNotBlank()) {
            val web = WebView(this)
            // Height 0 with weight 1 makes the WebView fill the space left under the title.
            root.addView(web, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            web.loadUrl(webUrl)
        } else {
            // Any houseType outside "1", "2", "3" and "5", including an empty one, shows the
            // generic house label.
            val typeLabel = when (houseType) {
                "1" -> "二手房"
                "2" -> "租房"
                "3" -> "商业"
                "5" -> "新房"
                else -> "房源"
            }
            root.addView(TextView(this).apply { text = "$typeLabel $houseId" })
        }
        setContentView(root)
    }
}
