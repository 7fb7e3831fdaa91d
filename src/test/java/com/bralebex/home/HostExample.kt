/*
 * The host example: plays the Dart side of the app and no more. It launches MainActivity under
 * Robolectric, reads a file of steps (one JSON object a line, path in -Dsteps) and prints what
 * comes back. Run it with the README's command; it is not part of the test suite.
 *
 * Steps:
 *   {"launch": {"extras": {...}, "data": "uri"}}         first line only: the launch intent
 *   {"channel": "kryg/launch", "method": "...", "args": {...}}   a call from Dart; prints its reply
 *   {"permission": "grant"} or {"permission": "deny"}    answers the open permission dialog
 *   {"newIntent": {"extras": {...}, "data": "uri"}}     delivers a new intent to the running app
 *   {"wechatInstalled": true}                            installs WeChat (FakeWechat plays it)
 *   {"wechatAuth": {"errCode": 0, "code": "abc"}}        WeChat's SendAuth answer (errCode, code,
 *                                                        errStr) to the app's WXEntryActivity
 * Every request the app sends to WeChat is printed as "wechat <- request".
 * Every call the app makes to Dart is printed as "dart <- channel.method args".
 */
package com.bralebex.home

import android.content.Intent
import android.net.Uri
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        val path = System.getProperty("steps") ?: error("give the steps file with -Dsteps=FILE")
        val steps = File(path).readLines().filter { it.isNotBlank() && !it.trimStart().startsWith("#") }.map { JSONObject(it) }
        val launch = steps.firstOrNull()?.optJSONObject("launch")
        val app = AppDriver(intentOf(launch))
        app.dartCalls.forEach(::printDartCall)
        app.onDartCall = ::printDartCall
        val waiting = mutableListOf<Pair<String, AppDriver.Reply>>()
        for (step in steps) {
            when {
                step.has("launch") -> println("launched with ${step.getJSONObject("launch")}")
                step.has("channel") -> {
                    val args = if (step.isNull("args")) null else toKotlin(step.opt("args"))
                    val name = "${step.getString("channel")}.${step.getString("method")}"
                    println("-> $name ${args ?: ""}")
                    val reply = app.call(step.getString("channel"), step.getString("method"), args)
                    println("<- $reply")
                    if (!reply.done) waiting += name to reply
                }
                step.has("permission") -> {
                    val grant = step.getString("permission") == "grant"
                    println("permission dialog: " + if (app.answerPermissions(grant)) step.getString("permission") else "none open")
                }
                step.has("newIntent") -> {
                    println("new intent ${step.getJSONObject("newIntent")}")
                    app.newIntent(intentOf(step.getJSONObject("newIntent")).setClass(app.activity, MainActivity::class.java))
                }
                step.has("wechatInstalled") -> {
                    FakeWechat.install()
                    println("WeChat installed")
                }
                step.has("wechatAuth") -> {
                    val resp = step.getJSONObject("wechatAuth")
                    println("wechat -> WXEntryActivity SendAuth.Resp $resp")
                    FakeWechat.answerAuth(resp.optInt("errCode"), resp.optString("code", null), resp.optString("errStr", null))
                    app.idle()
                }
                else -> println("unknown step: $step")
            }
            FakeWechat.takeRequests().forEach { println("wechat <- " + FakeWechat.describe(it)) }
            waiting.filter { it.second.done }.forEach { (name, reply) -> println("<- (answered later) $name: $reply") }
            waiting.removeAll { it.second.done }
        }
    }

    private fun printDartCall(call: Triple<String, String, Any?>) = println("dart <- ${call.first}.${call.second} ${call.third ?: ""}")

    private fun intentOf(json: JSONObject?): Intent {
        val intent = Intent()
        if (json == null) return intent
        json.optJSONObject("extras")?.let { extras ->
            extras.keys().forEach { key ->
                when (val value = toKotlin(extras.get(key))) {
                    is Int -> intent.putExtra(key, value)
                    is Long -> intent.putExtra(key, value)
                    is Double -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                    else -> intent.putExtra(key, value?.toString())
                }
            }
        }
        if (json.has("data")) intent.data = Uri.parse(json.getString("data"))
        return intent
    }

    /** JSON values as the Flutter codec hands them over: maps, lists, Int/Long/Double, String, Boolean. */
    private fun toKotlin(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is JSONObject -> value.keys().asSequence().associateWith { toKotlin(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { toKotlin(value.get(it)) }
        is Long -> if (value in Int.MIN_VALUE..Int.MAX_VALUE) value.toInt() else value
        else -> value
    }
}
