package com.netease.yunxin.kit.corekit.report

/**
 * Holds the reporting switches and component lists used by ReportStrategy. Flags default to off
 * and lists to empty.
 */
internal data class Strategy(
    val enabled: Boolean,
    val lowPriorityEnabled: Boolean = false,
    val normalPriorityEnabled: Boolean = false,
    val highPriorityEnabled: Boolean = false,
    val blacklist: List<String> = emptyList(),
    val whitelist: List<String> = emptyList()) {

  fun inBlacklist(component: String): Boolean {
    if (blacklist.isEmpty()) return false
    return blacklist.contains(component)
  }

  fun inWhitelist(component: String): Boolean {
    // An empty whitelist admits every component, while an empty blacklist blocks none.
    if (whitelist.isEmpty()) return true
    return whitelist.contains(component)
  }
}
