/*
 * Builds one MessageStat record for a push message event and passes it, in a one-element list, to
 * StatUtil.statisticMessage with the context. Without a message the record holds only the package
 * name and the event type. Otherwise it also takes the message's own type, global id, task id,
 * statistics extra and data extra.
 */
package com.heytap.mcssdk.statistics;

import android.content.Context;

import com.heytap.mcssdk.utils.StatUtil;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.mode.MessageStat;

import java.util.ArrayList;
import java.util.List;

public abstract class MessageStatReporter {
    /**
     * Report message stat.
     *
     * @param context     the context
     * @param messageType the message type
     * @param message     the message
     */
    public static void reportMessageStat(Context context, String messageType, DataMessage message) {
        List<MessageStat> messageStats = new ArrayList<MessageStat>();
        String pkgName = context.getPackageName();
        MessageStat messageStat;
        // A null message selects the two-argument constructor, so no message getter is ever
        // called.
        if (message == null) {
            messageStat = new MessageStat(pkgName, messageType);
        } else {
            messageStat = new MessageStat(message.getMessageType(), pkgName,
                    message.getGlobalId(), message.getTaskID(), messageType,
                    null, message.getStatisticsExtra(),
                    message.getDataExtra());
        }
        messageStats.add(messageStat);
        StatUtil.statisticMessage(context, messageStats);
    }

}
