/*
 * Stand-in for Heytap (OPPO) push's StatisticUtils (the push SDK is not served here): reports push
 * events, given as event id -> messages, one MessageStat per message, through StatUtil.
 */
package com.heytap.msp.push.statis;

import android.content.Context;

import com.heytap.mcssdk.utils.StatUtil;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.mode.MessageStat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatisticUtils {
    public static boolean statisticEvent(Context context, Map<String, ? extends List<DataMessage>> events) {
        List<MessageStat> stats = new ArrayList<>();
        for (Map.Entry<String, ? extends List<DataMessage>> event : events.entrySet()) {
            for (DataMessage message : event.getValue()) {
                stats.add(new MessageStat(message.getMessageType(), context.getPackageName(),
                        message.getGlobalId(), message.getTaskID(), event.getKey(), null,
                        message.getStatisticsExtra(), message.getDataExtra()));
            }
        }
        return StatUtil.statisticMessage(context, stats);
    }
}
