/*
 * Decides whether a report event is sent for one app key, using a strategy fetched once over HTTP
 * and parsed by Gson. Until a fetch succeeds, the disabled default stays in place and every event
 * is rejected.
 */
package com.netease.yunxin.kit.corekit.report

import com.google.gson.Gson
import com.netease.yunxin.kit.alog.ALog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

internal class ReportStrategy(val appKey: String) {

  companion object {
    /**
     * This disabled fallback stays in use if every fetch attempt fails.
     */
    private val DEFAULT = Strategy(false)
    private const val MAX_RETRY = 3
    private const val ONLINE_URL = "https://config.example/report_conf"
    private const val TEST_URL = "https://config-qa.example/report_conf"
  }

  private val initialized = AtomicBoolean(false)
  private var strategy = DEFAULT

  suspend fun ensureStrategyReady() {
    // The flag is set before the fetch starts, so later or concurrent callers return at once while
    // the default may still apply.
    if (initialized.compareAndSet(false, true)) {
      val request =
          Request.Builder()
              .url(ONLINE_URL)
              .get()
              .apply {
                addHeader("appKey", appKey)
                addHeader("platform", "Android")
              }
              .build()
      val client = OkHttpClient.Builder().build()
      // Fetch the strategy, retrying with a growing delay until one is received
      for (i in 1..MAX_RETRY) {
        val result =
            runCatching {
                  // A blocking execute runs on the IO dispatcher. runCatching turns any exception,
                  // including bad JSON, into a failed attempt.
                  withContext(Dispatchers.IO) {
                    val response = client.newCall(request).execute()
                    val data = response.body?.string()
                    ALog.d(
                        "XKitReporter",
                        "Get report strategy: appKey=$appKey, code=${response.code}, data=$data")
                    // Only a 200 reply with a non-empty body is parsed. Anything else yields null,
                    // and the loop tries again.
                    if (response.code == 200 && !data.isNullOrEmpty()) {
                      return@withContext Gson().fromJson(data, Strategy::class.java)
                    } else {
                      return@withContext null
                    }
                  }
                }
                .getOrNull()
        if (result != null) {
          setStrategy(result)
          break
        }
        // The wait is 2 s after the first failure and 4 s after the second, with none after the
        // last attempt.
        if (i < MAX_RETRY) delay(2000L * i)
      }
      ALog.d("XKitReporter", "Use report strategy: appKey=$appKey, strategy=$strategy")
    }
  }

  fun setStrategy(strategy: Strategy) {
    this.strategy = strategy
  }

  /**
   * Checks run in order: enabled, app key, priority flag, blacklist, then whitelist. For example,
   * HIGH with highPriorityEnabled, blacklist empty and whitelist ["y"] returns false for component
   * "x".
   */
  fun shouldReportEvent(appKey: String, component: String, priority: EventPriority): Boolean {
    if (!strategy.enabled) return false
    if (this.appKey != appKey) return false
    if (priority == EventPriority.LOW && !strategy.lowPriorityEnabled) return false
    if (priority == EventPriority.NORMAL && !strategy.normalPriorityEnabled) return false
    if (priority == EventPriority.HIGH && !strategy.highPriorityEnabled) return false
    if (strategy.inBlacklist(component)) return false
    return strategy.inWhitelist(component)
  }
}
