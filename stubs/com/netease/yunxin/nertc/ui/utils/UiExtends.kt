/*
 * Stands in for the NetEase call UI's small helpers (nertc.ui utils): dp to pixels for the dialogs'
 * padding, and the permission requester's default rationale check, which has no activity to ask
 * and so never asks to explain.
 */
package com.netease.yunxin.nertc.ui.utils

import android.content.Context

fun Int.dip2Px(context: Context): Int = (this * context.resources.displayMetrics.density + 0.5f).toInt()

fun shouldShowRequestPermissionRationaleDefault(permission: String): Boolean = false
