/*
 * Checks the two detail pages the chat screen opens. ChatCustomerDetailActivity is a
 * FlutterActivity whose Dart route is built from its intent extras. ChatHouseDetailActivity shows
 * either a web page or a native house view. routeOf captures the argument the page sends on
 * flutter/navigation, and each case starts a fresh page through AppDriver.start.
 */
package com.bralebex.home

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.bralebex.home.AppDriver.Companion.texts
import com.dszf.kryg.R
import com.netease.nimlib.server.ImServer
import io.flutter.embedding.android.FlutterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatDetailPagesTest {
    private lateinit var app: AppDriver

    @Before
    fun started() {
        app = ChatScreen.startedApp()
    }

    @After
    fun closed() = app.close()

    /** The route the page hands the Dart side on Flutter's navigation channel. */
    private fun routeOf(page: FlutterActivity): Any? {
        var route: Any? = null
        // The route is read right after the handler is registered, so it stays null unless the
        // handler runs before setDartSide returns.
        page.flutterEngine.dartExecutor.setDartSide { channel, call, _ -> if (channel == "flutter/navigation") route = call.arguments }
        return route
    }

    @Test
    fun customerAnalysisOpensTheCustomerPageOnTheRouteItsExtrasChoose() {
        val chat = ChatScreen.openChat(app, "c1")
        chat.findViewById<View>(R.id.btn_customer_detail).performClick()
        // The customer button's intent carries c1 as wxUserId, which is appended as a query
        // parameter.
        assertEquals("chat-ears-wind-detail?wxUserId=c1", routeOf(app.start(ChatCustomerDetailActivity::class.java, shadowOf(chat).nextStartedActivity)))

        fun route(type: String?, wxUserId: String? = null, clientId: Int? = null): Any? {
            val intent = Intent(app.activity, ChatCustomerDetailActivity::class.java).putExtra("routeType", type).putExtra("wxUserId", wxUserId)
            clientId?.let { intent.putExtra("clientId", it) }
            return routeOf(app.start(ChatCustomerDetailActivity::class.java, intent))
        }
        // The type and id are trimmed, and the inner space in the id is encoded as %20.
        assertEquals("chat-ears-wind-detail?wxUserId=wx%201", route(" chat-ears-wind-detail ", " wx 1 "))
        // A blank id adds no query.
        assertEquals("chat-ears-wind-detail", route("chat-ears-wind-detail", "  "))
        assertEquals("chat-private-client-detail?clientId=42", route("chat-private-client-detail", clientId = 42))
        // A clientId of 0 adds no query, just as a missing one would.
        assertEquals("chat-private-client-detail", route("chat-private-client-detail", clientId = 0))
        // A null routeType falls back to the ears-wind route.
        assertEquals("chat-ears-wind-detail", route(null))
    }

    @Test
    fun housePageShowsTheWebPageOrTheHouseItsExtrasName() {
        // A custom message of type 1024 carries the house id 7 and its title, which the card and
        // the web page use.
        ImServer.get().sendCustomMessage("c1", "agent", "[房源]", """{"type":1024,"data":{"fyID":"7","fyType":2,"title":"河畔花园 1室"}}""")
        val chat = ChatScreen.openChat(app, "c1")
        // Laying the list out binds the message rows, so the house card can be clicked.
        ChatScreen.messageList(chat)
        chat.findViewById<View>(R.id.my_whole).performClick()
        val web = app.start(ChatHouseDetailActivity::class.java, shadowOf(chat).nextStartedActivity)
        val root = web.findViewById<ViewGroup>(android.R.id.content)
        // The WebView is the second child of the content's first child; its URL ends with the fyID
        // from the message.
        assertEquals("https://m.house-portal.example/m/zufang/7.html", shadowOf((root.getChildAt(0) as ViewGroup).getChildAt(1) as WebView).lastLoadedUrl)
        // The page's only visible text is the house title from the message.
        assertEquals(listOf("河畔花园 1室"), texts(root))

        // With houseId and houseType extras instead of a message, the page shows a native view: a
        // header and a line with the type's label and id 88.
        val house = app.start(ChatHouseDetailActivity::class.java, Intent(app.activity, ChatHouseDetailActivity::class.java).putExtra("houseId", "88").putExtra("houseType", "5"))
        assertEquals(listOf("房源详情", "新房 88"), texts(house.findViewById(android.R.id.content)))
    }
}
