/*
 * Helpers that wrap single platform calls into one-line functions. They configure notification
 * channels, adjust BitmapFactory decode options, clip a Canvas, open a MediaMuxer and revoke a URI
 * grant. The channel builders only construct NotificationChannel objects, and the setters only
 * change them. A caller must still pass the finished channel to NotificationManager, which these
 * helpers never do. getNotificationChannel and createGmsChannel share the same fixed id, so the
 * lookup finds exactly the channel that builder creates once it is registered.
 */
package com.bralebex.home

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.RectF
import android.media.MediaMuxer
import android.net.Uri
import java.io.FileDescriptor

abstract class MainActivityExternalSyntheticApiModelOutline3 {
    companion object {
        fun placeholder() {}

        inline fun setDescription(instance: NotificationChannel) {
            instance.setDescription("Socket 推送消息通知")
        }

        /**
         * Returns null until a channel with this id has been registered.
         */
        inline fun getNotificationChannel(instance: NotificationManager) = instance.getNotificationChannel("com.google.android.gms.availability")
        /**
         * Importance 4 is IMPORTANCE_HIGH, so posts on this channel can pop up as heads-up
         * notifications.
         */
        fun createGmsChannel(channelName: String) = NotificationChannel("com.google.android.gms.availability", channelName, NotificationManager.IMPORTANCE_HIGH)
        inline fun setShowBadge(instance: NotificationChannel) {
            instance.setShowBadge(true)
        }

        /**
         * The caller's string becomes the channel id, not its display name, and the display name
         * is fixed.
         */
        fun createMessageChannel(channelName: String) = NotificationChannel(channelName, "消息通知", NotificationManager.IMPORTANCE_HIGH)

        inline fun clearSound(instance: NotificationChannel) {
            // Passing null for both the sound and its audio attributes makes the channel silent.
            instance.setSound(null, null)
        }

        inline fun enableVibration(instance: NotificationChannel) {
            instance.enableVibration(true)
        }

        /**
         * Importance 2 is IMPORTANCE_LOW, so unread notices make no sound, unlike the channels
         * built above with 4.
         */
        fun createUnreadChannel(unreadChannelId: String) = NotificationChannel(unreadChannelId, "未读消息", NotificationManager.IMPORTANCE_LOW)

        inline fun enableLights(instance: NotificationChannel) {
            instance.enableLights(true)
        }

        inline fun clearOutConfig(instance: BitmapFactory.Options) {
            instance.outConfig = null
        }

        inline fun clearOutColorSpace(instance: BitmapFactory.Options) {
            instance.outColorSpace = null
        }

        inline fun getSrgbColorSpace(): ColorSpace = ColorSpace.get(ColorSpace.Named.SRGB)
        /**
         * Output format 0 is MUXER_OUTPUT_MPEG_4; the descriptor must be open for writing.
         */
        fun createMediaMuxer(fileDescriptor: FileDescriptor) = MediaMuxer(fileDescriptor, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

        inline fun clearPreferredColorSpace(instance: BitmapFactory.Options) {
            instance.inPreferredColorSpace = null
        }

        /**
         * A null color space clears any earlier preference, the same as clearPreferredColorSpace.
         */
        inline fun setPreferredColorSpace(instance: BitmapFactory.Options, inPreferredColorSpace: ColorSpace?) {
            instance.inPreferredColorSpace = inPreferredColorSpace
        }

        inline fun clipOutRect(instance: Canvas, rect: RectF) {
            instance.clipOutRect(rect)
        }

        inline fun revokeUriPermission(instance: MainActivity, toPackageName: String, uri: Uri) {
            // Mode 1 is FLAG_GRANT_READ_URI_PERMISSION, so only the read grant to that package is
            // revoked.
            instance.revokeUriPermission(toPackageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }
}
