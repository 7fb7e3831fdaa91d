/*
 * Pre-draw hook that re-applies the avatar placeholder rule to the message list before every frame
 * is drawn.
 */
package com.bralebex.home

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

class ImChatDetailActivityExternalSyntheticLambda26(
    val activity: ImChatDetailActivity,
    val recyclerView: RecyclerView
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        activity.enforceAvatarPlaceholder(recyclerView)
        // Returning true lets the frame draw, so the check never blocks rendering.
        return true
    }
}
