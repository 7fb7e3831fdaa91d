/*
 * Supplies the IM and RTC SDK version strings as event properties. They are read by reflection on
 * first use and cached under imVersion and nertcVersion.
 */
package com.netease.yunxin.kit.corekit.report

import com.netease.lava.nertc.sdk.NERtc
import com.netease.nimlib.sdk.NIMClient

internal object SDKVersionsProvider : EventPropertyProvider {

  private const val IMClassName = "com.netease.nimlib.sdk.NIMClient"

  private const val IMMethodName = "getSDKVersion"

  private const val RTCClassName = "com.netease.lava.nertc.sdk.NERtc"

  private const val RTCMethodName = "version"

  private const val RTCFieldName = "versionName"

  /**
   * Lazy, so reflection runs at most once and every call returns the same map.
   */
  private val sdkVersions by lazy {
    val imVersion = getIMVersion()
    val rtcVersion = getRTCVersion()
    mapOf("imVersion" to imVersion, "nertcVersion" to rtcVersion)
  }

  override fun provideProperties(): Map<String, Any> {
    return sdkVersions
  }

  private fun getIMVersion(): String {
    try {
      val clazz = NIMClient::class.java
      val method = clazz.getDeclaredMethod(IMMethodName)
      // The method is static, so the receiver is null. Any lookup or invoke error falls through to
      // an empty string.
      val version = method.invoke(null)
      if (version != null) return version.toString()
    } catch (e: Exception) {
    }
    return ""
  }

  private fun getRTCVersion(): String {
    try {
      val clazz = NERtc::class.java
      val method = clazz.getDeclaredMethod(RTCMethodName)
      val version = method.invoke(null)
      // version() returns an object whose versionName field holds the string. A null return throws
      // here and also yields "".
      val field = version!!.javaClass.getDeclaredField(RTCFieldName)
      val versionName = field.get(version)
      if (versionName != null) return versionName.toString()
    } catch (e: Exception) {
    }
    return ""
  }
}
