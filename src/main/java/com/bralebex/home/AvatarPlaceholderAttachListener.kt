/*
 * Applies the activity's avatar placeholder to each RecyclerView row as it attaches to the window,
 * so recycled rows get it again; detaching does nothing.
 */
package com.bralebex.home

import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class AvatarPlaceholderAttachListener(
    private val activity: ImChatDetailActivity
) : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {
        activity.enforceAvatarPlaceholder(view)
    }

    override fun onChildViewDetachedFromWindow(view: View) {}
}
