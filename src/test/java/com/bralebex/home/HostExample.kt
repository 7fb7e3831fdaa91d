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
 *   {"cameraApp": "photo"} or {"cameraApp": "cancel"}   answers the open camera app (a photo of
 *                                                       the front camera's scene, or cancel)
 *   {"png": "FILE"}                                      saves the image the last reply named as a PNG
 * Every call the app makes to Dart is printed as "dart <- channel.method args". The phone has a
 * front camera (FrontCameraDevice).
 */
package com.bralebex.home

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FrontCameraDevice.Session::class, FrontCameraDevice.Frame::class])
class HostExample {
    @Test
    fun run() {
        val path = System.getProperty("steps") ?: error("give the steps file with -Dsteps=FILE")
        val steps = File(path).readLines().filter { it.isNotBlank() && !it.trimStart().startsWith("#") }.map { JSONObject(it) }
        val launch = steps.firstOrNull()?.optJSONObject("launch")
        val app = AppDriver(intentOf(launch))
        FrontCameraDevice.install(app.activity)
        var lastImage: String? = null
        val noteImage = { reply: AppDriver.Reply -> (reply.value as? String)?.takeIf { File(it).isFile }?.let { lastImage = it } }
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
                    noteImage(reply)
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
                step.has("cameraApp") -> {
                    val photo = step.getString("cameraApp") == "photo"
                    val answered = app.answerCameraApp(if (photo) FrontCameraDevice.sceneJpeg else null)
                    println("camera app: " + if (!answered) "none open" else if (photo) "photo taken" else "cancelled")
                }
                step.has("png") -> {
                    val image = lastImage?.let { BitmapFactory.decodeFile(it) }
                    if (image == null) {
                        println("png: no image to save")
                    } else {
                        File(step.getString("png")).apply { parentFile?.mkdirs() }.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
                        println("png: $lastImage (${image.width}x${image.height}) saved as ${step.getString("png")}")
                    }
                }
                else -> println("unknown step: $step")
            }
            waiting.filter { it.second.done }.forEach { (name, reply) ->
                println("<- (answered later) $name: $reply")
                noteImage(reply)
            }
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
