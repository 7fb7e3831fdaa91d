/*
 * Runs one of several unrelated tasks, chosen by the integer given at construction, with the four
 * generic slots a, b, c and d holding that task's inputs. Case 0 cancels a notification and
 * reports a statistics event, or hands a data message to a callback service. The other tasks R8
 * merged in here (a cascading submenu, ML Kit scanner logging, a sqflite delete, audioplayers
 * position polling, an AMap 3D map overlay query) reach other libraries' private or synthetic
 * members or the AMap 3D map SDK, and left the build (see the README).
 */
package com.heytap.mcssdk.e

import android.app.NotificationManager
import android.content.Context

import com.heytap.msp.push.callback.IDataMessageCallBackService
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.statis.StatisticUtils

/** Runnable shared by several tasks; the class id selects which one runs. */
class `b$1` : Runnable {
    /**
     * Selects the branch in run. The value fixes how a to d are cast, so an id that does not match
     * the stored objects fails with ClassCastException only when run is called.
     */
    private val `$r8$classId`: Int
    /**
     * These are generic slots whose meaning depends on the class id and on which constructor
     * filled them.
     */
    private val a: Any?
    private val b: Any?
    private val c: Any?
    private val d: Any?

    constructor(
        first: Any?,
        second: Any?,
        eventType: Enum<*>?,
        label: String?,
        classId: Int
    ) {
        // This order suited cases 3 and 4, which left the build: a is the logger, b the event, c the
        // event type and d the label.
        this.`$r8$classId` = classId
        this.a = first
        this.b = second
        this.c = eventType
        this.d = label
    }

    constructor(
        owner: Any?,
        first: Any?,
        second: Any?,
        third: Any?,
        classId: Int
    ) {
        // Unlike the first constructor, owner goes into d. This matches case 0, which reads its
        // inputs from a, b and c.
        this.`$r8$classId` = classId
        this.d = owner
        this.a = first
        this.b = second
        this.c = third
    }

    override fun run() {
        when (this.`$r8$classId`) {
            0 -> {
                val context = this.b as Context?
                val dataMessage = this.a as DataMessage
                // Any command other than 1 skips cancelling and goes to the callback service in c,
                // which receives the context even when it is null.
                if (dataMessage.getMsgCommand() == 1) {
                    // Command 1: cancel the shown notification and report the event
                    if (context != null) {
                        val notifyID = dataMessage.getNotifyID()
                        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notifyID)
                        // The statistics call takes a map from event id to messages, so this
                        // single message is wrapped in a one-element list under its own event id.
                        val messagesByEventId = HashMap<String, ArrayList<DataMessage>>()
                        val eventMessages = ArrayList<DataMessage>()
                        eventMessages.add(dataMessage)
                        messagesByEventId.put(dataMessage.getEventId(), eventMessages)
                        StatisticUtils.statisticEvent(context, messagesByEventId)
                        return
                    }
                    // Without a context, nothing is cancelled or reported.
                    return
                }
                (this.c as IDataMessageCallBackService).processMessage(
                    context,
                    dataMessage
                )
                return
            }
        }
    }
}
