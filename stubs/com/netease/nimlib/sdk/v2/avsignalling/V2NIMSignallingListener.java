/*
 * Stands in for the NetEase IM SDK's signalling listener: events while online, those kept while
 * offline, those of the account's other clients, and the rooms the account is in after login.
 */
package com.netease.nimlib.sdk.v2.avsignalling;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

import java.util.List;

public interface V2NIMSignallingListener {
    void onOnlineEvent(V2NIMSignallingEvent event);

    void onOfflineEvent(List<V2NIMSignallingEvent> events);

    void onMultiClientEvent(V2NIMSignallingEvent event);

    void onSyncRoomInfoList(List<V2NIMSignallingRoomInfo> roomInfoList);
}
