/*
 * Window-insets listener that pads the chat root for the status bar, the keyboard and the
 * navigation bar. It also sizes an optional bottom spacer that fills the navigation-bar area when
 * the keyboard is closed. The left and right padding are fixed values captured at construction.
 */
package com.bralebex.home

import android.graphics.Color
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import kotlin.math.max

class ImChatDetailActivityExternalSyntheticLambda25(
    val activity: ImChatDetailActivity,
    val paddingLeft: Int,
    val paddingRight: Int,
    val bottomExtra: Int,
    val bottomSpacer: View?
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        var top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        // Some devices report a zero top inset, so the platform status_bar_height dimension is
        // used instead, or 0 if that resource is absent.
        if (top <= 0) {
            // Fall back to the system status bar dimension when no inset is reported
            val identifier = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            top = if (identifier <= 0) 0 else activity.resources.getDimensionPixelSize(identifier)
        }
        val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val navigationBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // The larger of the keyboard and nav-bar insets is used, plus the extra. For example, ime
        // 800, nav 48 and extra 10 give 810, while ime 0, nav 48 and extra 10 give 58.
        val bottom = max(imeBottom, navigationBottom) + bottomExtra
        view.setPadding(paddingLeft, top, paddingRight, bottom)
        val spacer = bottomSpacer
        if (spacer != null) {
            val layoutParams = spacer.layoutParams
            // The spacer takes the nav-bar height only when the keyboard is closed. For example,
            // ime 0 and nav 48 give 48, and any open keyboard gives 0.
            layoutParams.height = if (imeBottom <= 0) navigationBottom else 0
            spacer.layoutParams = layoutParams
            spacer.setBackgroundColor(Color.parseColor("#F8F8F8"))
        }
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }
}
