/*
 * Helpers that extract a scaled video frame and build a delegate-last class loader.
 */
package com.bralebex.home

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import dalvik.system.DelegateLastClassLoader

abstract class MainActivityExternalSyntheticApiModelOutline13 {
    companion object {
        fun noOp() {}

        /**
         * Takes the frame nearest time zero, using option 2 (OPTION_CLOSEST_SYNC), so it snaps to
         * a sync frame and fits it within width by height.
         */
        inline fun getScaledFrame(instance: MediaMetadataRetriever, width: Int, height: Int): Bitmap = instance.getScaledFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height)
        fun create(parent: ClassLoader, dexPath: String) = DelegateLastClassLoader(dexPath, parent)
    }
}
