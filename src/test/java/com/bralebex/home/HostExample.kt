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
 *   {"oneKeyPage": "agree"|"login"|"back"}              taps that control of the open one-key login page
 *   {"session": {"token": "...", "userId": "..."}}      stores a signed-in session as Dart does
 *   {"push": "mi", "event": "arrived"|"clicked"|"passThrough", "extra": {...}, "content": "json"}
 *   {"push": "mi", "event": "command", "command": "register", "resultCode": 0, "args": [...]}
 *   {"push": "vivo", "event": "clicked", "skipContent": "json"} / {"push": "vivo", "event": "regId",
 *     "regId": "..."} / {"push": "vivo", "event": "message", "extras": {...}}
 *                                                       a push service's broadcast to the app's receiver;
 *     then prints what it did: a ring that plays, a mix-push register scheduled, MainActivity opened
 *     (handed to the running one as its new intent, as Android does for this singleTop activity)
 *   {"im": {"account": {"accountId": "u1", "token": "t1", "name": "...", ...}}}   creates an account
 *       on the in-process IM server, with the profile fields given (V2NIMUser names)
 *   {"im": {"notify": {"from": "u2", "to": "u1", "content": {...} or "text"}}}   another user sends
 *       a custom notification through the IM server
 *   {"im": {"send": {"from": "u2", "to": "u1", "text": "..."}}}   another user sends a text message
 *       through the IM server; then prints the chat ring that plays ("custom": {"type": 1000, "data":
 *       {...}} in place of "text" sends a custom message: a phone request, phone given or house card)
 *   {"backend": "examples/app_backend.json"}            starts the app backend's stand-in (AppBackend,
 *       at the settings' http://127.0.0.1:18080/) answering from that data file
 *   {"chat": "open"}                                     shows the chat screen the IM channel opened last;
 *       prints its title, action buttons and rows once the business context is in
 *   {"chat": {"type": "...", "send": true}}               types into its input bar (and taps send)
 *   {"chat": {"tap": "打电话"}}                          taps the text on the chat screen or its open
 *       dialog; prints what that opens (dialer, house page, camera) and the screen again
 *   {"chat": {"tapId": "btn_settings"}}                  taps the chat screen's view with that id name
 *   A page of the app's own that a step opens (house page, customer analysis, chat settings) comes up as
 *       Android brings it up and is printed: its texts, switches with their checked state, the route a
 *       Flutter page hands Dart ("dart <- flutter/navigation.setInitialRoute ...").
 *   {"page": {"tap": "聊天置顶"}}                        taps the text on that page or its open dialog, prints
 *       the page again (the chat settings page: the conversation's mute mode and stick-top on the IM server)
 *   {"page": "back"}                                     presses back there: closes its dialog, else the page
 *   After a call from the chat screen (音视频, 语音通话/视频通话) the signalling that reaches the other
 *       account (an invite: type, caller, callee), the caller's call state as it changes and, when the call
 *       ends, what the chat screen shows are printed.
 *   {"im": {"callAnswer": {"by": "c1", "answer": "accept"|"reject"}}}   the other account answers the call
 *       through the IM server's signalling and, accepting, joins the RTC room
 *   {"im": {"callHangup": "c1"}}                         the other account hangs up (closes the room, leaves RTC)
 *   {"dartAnswers": {"isColleagueSender": true}}         what Dart answers to that call of the app
 *       from now on (a value, or "notImplemented"); calls not named get no answer
 *   {"geocoder": {"address": "...", "city": "..."}}      what the device's geocoder answers from now on
 *                                                        ({"geocoder": null}: it finds nothing)
 *   {"location": {"lat": 31.23, "lng": 121.47}}          a GPS fix, delivered as the device does
 *   {"wait": 4000}                                       lets that many ms of device time pass (timeouts)
 *   {"addImage": {"name": "Screenshot_1.png", "dir": "Pictures/Screenshots/"}}   the device adds an image to the MediaStore
 *   {"download": "complete", "file": "path"} or {"download": "fail"}   ends the pending download as
 *       the DownloadManager would: the file's bytes arrive and it succeeds, or it fails
 *   {"pickFiles": ["path", ...]}                          picks these files in the open document
 *       picker (paths relative to the working folder); [] cancels it
 *   {"wechatInstalled": true}                            installs WeChat (FakeWechat plays it)
 *   {"wechatAuth": {"errCode": 0, "code": "abc"}}        WeChat's SendAuth answer (errCode, code,
 *                                                        errStr) to the app's WXEntryActivity
 * Every request the app sends to WeChat is printed as "wechat <- request".
 * Every call the app makes to Dart is printed as "dart <- channel.method args".
 *   {"cameraApp": "photo"} or {"cameraApp": "cancel"}   answers the open camera app (a photo of
 *                                                       the front camera's scene, or cancel)
 *   {"png": "FILE"}                                      saves the image the last reply named (or gave) as a PNG
 * Every call the app makes to Dart is printed as "dart <- channel.method args". The phone has a
 * front camera (FrontCameraDevice). The chat screen the IM channel opens is printed with its extras.
 * The chat screen's more panel (相册, 文件, 拍摄, 位置):
 *   {"pickFiles": [...]} and {"cameraApp": "photo"|"video"|"cancel"} answer the chat screen's open album,
 *       document picker or camera app first ("video": a clip whose bytes are the scene's frame); then
 *       the notice, if one opens, and the chat screen's rows once the send is through
 *   {"locationPicker": {"lat": 31.23, "lng": 121.47, "title": "..."}}   the user picks that place on the
 *       location page the chat screen opened; then its rows
 *   {"im": {"received": {"by": "c1", "from": "u1"}}}     prints the messages that c1 got from u1 as the
 *       IM server delivered them (type, text, attachment)
 * The device:
 *   {"video": {"path": "...", "width": 320, "height": 180, "durationMs": 3000}}   the device's decoder
 *       knows that file as a video of that size and length, with a frame (createThumbnail's reply
 *       prints its JPEG's byte count and size; {"png": ...} saves it)
 *   {"settings": "allowInstalls"}                        the user allows installs from this app in the
 *       settings screen installDownloadedApk opened, and comes back (the pending install goes on)
 *   {"viewerApp": "application/pdf"}                     installs an app that views that MIME type
 * Every activity MainActivity starts is printed as "opens ..." (action or class, data, type, flags,
 * extras), every notification the app posts (channel, title, text, the extras its tap carries) and
 * the notice ring that plays.
 */
package com.bralebex.home

import android.app.Activity
import android.app.Instrumentation
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import com.bralebex.home.push.PushIntentRouter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver
import com.netease.nimlib.sdk.mixpush.VivoPushMessageReceiver
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType
import com.netease.nimlib.server.ImServer
import com.netease.yunxin.kit.call.p2p.NECallEngine
import com.netease.yunxin.lite.LiteEngine
import com.netease.yunxin.nertc.nertcvideocall.bean.P2PCustomInfo
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import io.flutter.embedding.android.FlutterActivity
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowInstrumentation

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FrontCameraDevice.Session::class, FrontCameraDevice.Frame::class, AppDriver.VideoDecoder::class])
class HostExample {
    @Test
    fun run() {
        val path = System.getProperty("steps") ?: error("give the steps file with -Dsteps=FILE")
        val steps = File(path).readLines().filter { it.isNotBlank() && !it.trimStart().startsWith("#") }.map { JSONObject(it) }
        val launch = steps.firstOrNull()?.optJSONObject("launch")
        val app = AppDriver(intentOf(launch))
        FrontCameraDevice.install(app.activity)
        var lastImage: Any? = null // an image's path, or a reply's image bytes
        val noteImage = { reply: AppDriver.Reply -> (reply.value as? ByteArray ?: (reply.value as? String)?.takeIf { File(it).isFile })?.let { lastImage = it } }
        app.dartCalls.forEach(::printDartCall)
        app.onDartCall = ::printDartCall
        watchStarts(app)
        val dartAnswers = mutableMapOf<String, Any?>()
        app.answerDart = { call, result ->
            if (call.second in dartAnswers) {
                val answer = dartAnswers[call.second]
                println("dart -> ${call.second}: $answer")
                if (answer == "notImplemented") result.notImplemented() else result.success(answer)
            }
        }
        val waiting = mutableListOf<Pair<String, AppDriver.Reply>>()
        var chatIntent: Intent? = null
        var chat: ImChatDetailActivity? = null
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
                step.has("oneKeyPage") -> {
                    val control = step.getString("oneKeyPage")
                    val label = mapOf("agree" to "同意服务条款", "login" to "本机号码一键登录", "back" to "返回")[control]
                    val page = app.oneKeyPage()
                    println("one-key page: " + if (page == null) "none open" else if (label != null && app.tap(page, label)) "tapped $control" else "no control $control")
                    if (page != null && page.isFinishing) println("one-key page closed").also { app.backToApp() }
                }
                step.has("session") -> {
                    val session = step.getJSONObject("session")
                    AppDriver.storeSession(session.getString("token"), session.getString("userId"))
                    println("session stored: $session")
                }
                step.has("push") -> push(app, step)
                step.has("im") -> im(app, step.getJSONObject("im"))
                step.has("page") -> page(app, step)
                step.has("dartAnswers") -> {
                    val answers = step.getJSONObject("dartAnswers")
                    answers.keys().forEach { dartAnswers[it] = toKotlin(answers.get(it)) }
                    println("dart answers from now on: $answers")
                }
                step.has("geocoder") -> {
                    val answer = step.optJSONObject("geocoder")
                    println("geocoder answers ${answer ?: "nothing"}")
                    app.geocoderAnswer(answer?.optString("address"), answer?.optString("city"))
                }
                step.has("location") -> {
                    val fix = step.getJSONObject("location")
                    println("device location $fix")
                    app.locate(fix.getDouble("lat"), fix.getDouble("lng"))
                    waiting.forEach { app.await(it.second, 1000L) }
                }
                step.has("wait") -> {
                    println("${step.getLong("wait")} ms pass")
                    app.passTime(step.getLong("wait"))
                }
                step.has("addImage") -> {
                    val image = step.getJSONObject("addImage")
                    println("device adds image ${image.getString("dir")}${image.getString("name")}")
                    app.addImage(image.getString("name"), image.getString("dir"))
                }
                step.has("download") -> {
                    val content = if (step.getString("download") == "complete") File(step.getString("file")) else null
                    println("download: " + if (app.finishDownload(content)) step.getString("download") else "none pending")
                }
                step.has("pickFiles") -> {
                    val files = step.getJSONArray("pickFiles").let { list -> (0 until list.length()).map { File(list.getString(it)) } }
                    answerPicker(app, chat, "document picker", files.ifEmpty { "cancelled" }.toString()) { app.answerFilePicker(files, it) }
                }
                step.has("cameraApp") -> {
                    val taken = mapOf("photo" to "photo taken", "video" to "video recorded")[step.getString("cameraApp")]
                    answerPicker(app, chat, "camera app", taken ?: "cancelled") { app.answerCameraApp(taken?.let { FrontCameraDevice.sceneJpeg }, it) }
                }
                step.has("png") -> {
                    val image = lastImage.let { if (it is ByteArray) BitmapFactory.decodeByteArray(it, 0, it.size) else (it as String?)?.let(BitmapFactory::decodeFile) }
                    if (image == null) {
                        println("png: no image to save")
                    } else {
                        File(step.getString("png")).apply { parentFile?.mkdirs() }.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
                        println("png: ${if (lastImage is ByteArray) "the reply's image" else lastImage} (${image.width}x${image.height}) saved as ${step.getString("png")}")
                    }
                }
                step.has("locationPicker") -> locationPicker(app, chat, step.getJSONObject("locationPicker"))
                step.has("backend") -> {
                    com.bralebex.backend.AppBackend.start(java.nio.file.Paths.get(step.getString("backend")))
                    println("app backend answers from ${step.getString("backend")}")
                }
                step.has("chat") -> {
                    val action = step.optJSONObject("chat")
                    if (action == null) {
                        chat = chatIntent?.let { ChatScreen.open(app, it) }
                        println(chat?.let { ChatScreen.describe(it) } ?: "chat: no chat screen opened")
                    } else chat.let { screen -> if (screen == null) println("chat: not open") else ChatScreen.act(app, screen, action)?.let { openPage(app, it) } }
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
                step.has("video") -> video(app, step.getJSONObject("video"))
                step.has("settings") -> println("settings: " + if (step.getString("settings") == "allowInstalls" && app.allowInstalls()) "installs from this app allowed, back in the app" else "no such settings screen open")
                step.has("viewerApp") -> {
                    app.addViewer(step.getString("viewerApp"))
                    println("viewer app for ${step.getString("viewerApp")} installed")
                }
                else -> println("unknown step: $step")
            }
            FakeWechat.takeRequests().forEach { println("wechat <- " + FakeWechat.describe(it)) }
            chat?.let(::callProgress)
            printStartsAndNotices(app)
            shadowOf(app.activity).peekNextStartedActivity()?.takeIf { it.component?.className == ImChatDetailActivity::class.java.name }?.let { chat ->
                chatIntent = shadowOf(app.activity).nextStartedActivity
                @Suppress("DEPRECATION")
                println("opens ImChatDetailActivity with ${chat.extras?.let { e -> e.keySet().sorted().associateWith { e.get(it) } }}")
            }
            waiting.filter { it.second.done }.forEach { (name, reply) ->
                println("<- (answered later) $name: $reply")
                noteImage(reply)
            }
            waiting.removeAll { it.second.done }
        }
    }

    /** Answers the chat screen's open picker, else MainActivity's; on the chat screen, prints its rows once the send is through. */
    private fun answerPicker(app: AppDriver, chat: ImChatDetailActivity?, picker: String, answered: String, answer: (Activity) -> Boolean) {
        val onChat = chat != null && ChatScreen.awaitSend(app, chat) { answer(chat) }
        println("$picker: " + if (onChat || answer(app.activity)) answered else "none open")
        if (onChat) {
            ChatScreen.printDialog()
            println(ChatScreen.describe(chat!!))
        }
    }

    /** The user picks the place on the location page the chat screen opened. */
    private fun locationPicker(app: AppDriver, chat: ImChatDetailActivity?, place: JSONObject) =
        answerPicker(app, chat, "location page", "picked $place") {
            chat != null && it === chat && ChatScreen.answerLocationPicker(app, chat, place.getDouble("lat"), place.getDouble("lng"), place.getString("title"))
        }

    private fun push(app: AppDriver, step: JSONObject) {
        println("push $step")
        val journalBefore = ImServer.get().journal().size
        val ringBefore = PushIntentRouter.arrivedRingPlayer
        AppDriver.deliverPush(pushIntent(step))
        PushIntentRouter.arrivedRingPlayer?.takeIf { it !== ringBefore }?.let { printRing(app, "ring", it) }
        app.passTime(1000)
        ImServer.get().journal().drop(journalBefore).forEach { println("im server: $it") }
        generateSequence { shadowOf(app.activity.application).nextStartedActivity }.forEach { opened ->
            println("opens ${AppDriver.describe(opened)}")
            app.newIntent(opened)
        }
    }

    /** The broadcast that the Xiaomi or vivo push service sends for the step's event. */
    private fun pushIntent(step: JSONObject): Intent {
        val event = step.getString("event")
        if (step.getString("push") == "vivo") {
            return when (event) {
                "clicked" -> Intent(VivoPushMessageReceiver.ACTION_RECEIVE)
                    .putExtra(VivoPushMessageReceiver.EXTRA_COMMAND, VivoPushMessageReceiver.COMMAND_NOTIFICATION_CLICKED)
                    .putExtra(VivoPushMessageReceiver.EXTRA_SKIP_CONTENT, step.optString("skipContent"))
                "regId" -> Intent(VivoPushMessageReceiver.ACTION_RECEIVE)
                    .putExtra(VivoPushMessageReceiver.EXTRA_COMMAND, VivoPushMessageReceiver.COMMAND_REG_ID)
                    .putExtra(VivoPushMessageReceiver.EXTRA_REG_ID, step.optString("regId"))
                else -> intentOf(step).setAction(VivoPushMessageReceiver.ACTION_RECEIVE)
            }
        }
        if (event == "command") {
            return Intent(MiPushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(MiPushMessageReceiver.KEY_COMMAND, MiPushCommandMessage().apply {
                command = step.getString("command")
                resultCode = step.optLong("resultCode")
                commandArguments = (toKotlin(step.optJSONArray("args")) as List<*>?)?.map { it.toString() }
            })
        }
        val message = MiPushMessage().apply {
            extra = (toKotlin(step.optJSONObject("extra")) as Map<*, *>?)?.entries?.associate { (k, v) -> k.toString() to v.toString() }
            content = step.optString("content").ifEmpty { null }
            isNotified = event == "clicked"
        }
        val action = if (event == "arrived") MiPushMessageReceiver.ACTION_MESSAGE_ARRIVED else MiPushMessageReceiver.ACTION_RECEIVE_MESSAGE
        return Intent(action).putExtra(MiPushMessageReceiver.KEY_MESSAGE, message)
    }

    /** The IM server's part: accounts and profiles, other users' notifications and messages. */
    private fun im(app: AppDriver, im: JSONObject) {
        val server = ImServer.get()
        im.optJSONObject("account")?.let { account ->
            val id = account.getString("accountId")
            server.createAccount(id, account.getString("token"))
            val profile = account.keys().asSequence().filter { it != "accountId" && it != "token" }.associateWith { account.get(it) }
            if (profile.isNotEmpty()) server.setUser(id, profile)
            println("im: account $id $profile")
        }
        im.optJSONObject("notify")?.let { notify ->
            val route = notify.getString("from") + " -> " + notify.getString("to")
            try {
                server.sendCustomNotification(notify.getString("from"), notify.getString("to"), notify.get("content").toString())
                println("im: $route custom notification ${notify.get("content")}")
            } catch (e: ImServer.Failure) {
                println("im: $route refused: ${e.code} ${e.message}")
            }
            app.idle()
        }
        im.optJSONObject("received")?.let(::printReceived)
        im.optJSONObject("send")?.let { send ->
            val route = send.getString("from") + " -> " + send.getString("to")
            val ringBefore = app.activity.imChatChannel?.chatRingPlayer
            try {
                val custom = send.optJSONObject("custom")
                if (custom != null) {
                    server.sendCustomMessage(send.getString("from"), send.getString("to"), send.optString("text", "[卡片]"), custom.toString())
                    println("im: $route custom message $custom")
                } else {
                    server.sendTextMessage(send.getString("from"), send.getString("to"), send.getString("text"))
                    println("im: $route message \"${send.getString("text")}\"")
                }
            } catch (e: ImServer.Failure) {
                println("im: $route refused: ${e.code} ${e.message}")
            }
            app.idle()
            app.activity.imChatChannel?.chatRingPlayer?.takeIf { it !== ringBefore }?.let { printRing(app, "chat ring", it) }
        }
        callAnswer(app, im)
    }

    /** The pages of the app's own that steps opened, the newest last. */
    private val pages = mutableListOf<Activity>()

    /** Brings up the activity that intent starts, when it is one of the app's own, as Android would, and prints it. */
    private fun openPage(app: AppDriver, intent: Intent) {
        val type = intent.component?.takeIf { it.className.startsWith(MainActivity::class.java.`package`!!.name) }?.let { Class.forName(it.className) } ?: return
        @Suppress("UNCHECKED_CAST")
        val page = app.start(type as Class<Activity>, intent)
        pages += page
        (page as? FlutterActivity)?.flutterEngine?.dartExecutor?.setDartSide { channel, call, _ -> printDartCall(Triple(channel, call.method, call.arguments)) }
        printPage(page)
    }

    private fun printPage(page: Activity) = println("page ${page.javaClass.simpleName}: ${ChatScreen.visibleTexts(page.window.decorView)}")

    /** {"page": {"tap": "..."}} on the page opened last, or {"page": "back"}: its open dialog closes, else the page. */
    private fun page(app: AppDriver, step: JSONObject) {
        val page = pages.lastOrNull() ?: return println("page: none open")
        if (step.optJSONObject("page") == null) {
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { d -> d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === page } }
            dialog?.onBackPressed()
            if (dialog == null && app.back(page)) pages -= page
            println("page: back " + if (dialog != null) "closes its dialog" else if (page.isFinishing) "closes ${page.javaClass.simpleName}" else "does nothing")
            return
        }
        val opened = ChatScreen.touch(app, page, step.getJSONObject("page"))
        printPage(page)
        if (page is ChatSettingsActivity) {
            val (me, target) = NIMClient.getCurrentAccount() to page.intent.getStringExtra("target_id")
            val server = ImServer.get()
            val stickTop = server.getConversations(me).firstOrNull { it.targetId == target }?.stickTop
            println("im server: $me's conversation with $target: P2P mute mode ${server.settings.p2pMuteMode(me, target)?.name?.substringAfterLast('_')}, stick-top $stickTop")
        }
        opened?.let { openPage(app, it) }
    }

    /** The RTC uid each other account answered a call with. */
    private val callUids = mutableMapOf<String, Long>()

    /** {"im": {"callAnswer": {"by": "c1", "answer": "accept"|"reject"}}} or {"im": {"callHangup": "c1"}}: the other account's part in a call. */
    private fun callAnswer(app: AppDriver, im: JSONObject) {
        val answer = im.optJSONObject("callAnswer")
        val account = answer?.getString("by") ?: im.optString("callHangup").ifEmpty { return }
        val signalling = ImServer.get().signalling
        try {
            if (answer != null) {
                val accept = answer.getString("answer") == "accept"
                println("im: $account ${if (accept) "accepts" else "rejects"} the call")
                ChatScreen.answerCall(app, account, accept)?.let { callUids[account] = it }
            } else {
                println("im: $account hangs up")
                val invite = signalling.events(account).last { it.eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE }
                signalling.close(account, invite.channelInfo.channelId, null)
                callUids.remove(account)?.let { LiteEngine.leave(P2PCustomInfo.fromJson(invite.serverExtension).channelName, it) }
                app.idle()
            }
        } catch (e: ImServer.Failure) {
            println("im: refused: ${e.code} ${e.message}")
        } catch (e: NoSuchElementException) {
            println("im: no call invite reached $account")
        }
    }

    private var callStatus = 0
    private val signalsSeen = mutableMapOf<String, Int>()

    /**
     * The signalling that reached the chat's other account since the last step (an invite: type, caller, callee),
     * the caller's call state as it changes and, when the call ends, what the chat screen shows.
     */
    private fun callProgress(chat: ImChatDetailActivity) {
        val other = chat.targetId
        val events = ImServer.get().signalling.events(other)
        events.drop(signalsSeen.put(other, events.size) ?: 0).forEach { e ->
            println(if (e.eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE) {
                "im server: invite to $other: ${e.channelInfo.channelType.name.substringAfterLast('_').lowercase()} call, caller ${e.operatorAccountId}, callee $other"
            } else "im server: signalling ${e.eventType.name.removePrefix("V2NIM_SIGNALLING_EVENT_TYPE_").lowercase()} to $other from ${e.operatorAccountId}")
        }
        val status = NECallEngine.sharedInstance().callInfo.callStatus
        if (status == callStatus) return
        val states = listOf("idle", "calling out", "invited", "in call")
        println("caller's call: ${states[callStatus]} -> ${states[status]}")
        callStatus = status
        if (status == 0) println("  chat screen shows toast \"${ShadowToast.getTextOfLatestToast()}\"\n" + ChatScreen.describe(chat))
    }

    /** What account "by" got from account "from", as the IM server keeps it: type, text, attachment. */
    private fun printReceived(query: JSONObject) {
        val (by, from) = query.getString("by") to query.getString("from")
        ImServer.get().history(by, from).filter { it.senderId == from }.forEach {
            println("im: $by received from $from: ${it.messageType} \"${it.text ?: ""}\" ${it.attachment?.raw ?: ""}")
        }
    }

    /** The device's decoder knows the step's file as a video. */
    private fun video(app: AppDriver, video: JSONObject) {
        app.addVideo(File(video.getString("path")).absolutePath, video.getInt("width"), video.getInt("height"), video.getLong("durationMs"))
        println("device decoder knows ${video.getString("path")}: a ${video.getInt("width")}x${video.getInt("height")} video of ${video.getLong("durationMs")} ms with a frame")
    }

    private val starts = mutableListOf<Intent>()

    /** Keeps every activity MainActivity starts as the system gets it, for printStartsAndNotices (the chat screen's intent is printed in run). */
    private fun watchStarts(app: AppDriver) = ShadowInstrumentation.getInstrumentation().addMonitor(object : Instrumentation.ActivityMonitor() {
        override fun onStartActivity(who: Context, intent: Intent, options: Bundle): Instrumentation.ActivityResult? {
            if (who === app.activity && intent.component?.className != ImChatDetailActivity::class.java.name) starts += intent
            return null
        }
    })

    private val notices = mutableSetOf<Notification>()
    private var noticeRing: MediaPlayer? = null

    /**
     * Prints the activities MainActivity started during the step, the notifications the app posted
     * (channel, title, text, the tap's extras) and the notice ring that plays.
     */
    private fun printStartsAndNotices(app: AppDriver) {
        starts.forEach { println("opens ${AppDriver.describe(it)}") }
        starts.clear()
        shadowOf(app.activity.getSystemService(NotificationManager::class.java)).allNotifications.filter { notices.add(it) }.forEach { n ->
            val tap = n.contentIntent?.let { " tap opens " + AppDriver.describe(shadowOf(it).savedIntent) } ?: ""
            println("notification on ${n.channelId}: \"${n.extras.getCharSequence(Notification.EXTRA_TITLE)}\" \"${n.extras.getCharSequence(Notification.EXTRA_TEXT)}\"$tap")
        }
        app.activity.localNoticeMediaPlayer?.takeIf { it !== noticeRing }?.let { player ->
            noticeRing = player
            printRing(app, "notice ring", player)
        }
    }

    private fun printRing(app: AppDriver, label: String, player: MediaPlayer) {
        val id = shadowOf(player).sourceResId
        println("$label plays: ${app.activity.resources.getResourceName(id)} (0x%08x)".format(id))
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
