/*
 * Stands in for the NetEase IM SDK's page of team join actions.
 */
package com.netease.nimlib.sdk.v2.team.result;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;

import java.util.List;

public class V2NIMTeamJoinActionInfoResult {
    private final List<V2NIMTeamJoinActionInfo> infos;
    private final long offset;
    private final boolean finished;

    public V2NIMTeamJoinActionInfoResult(List<V2NIMTeamJoinActionInfo> infos, long offset, boolean finished) {
        this.infos = infos;
        this.offset = offset;
        this.finished = finished;
    }

    public List<V2NIMTeamJoinActionInfo> getInfos() { return infos; }
    public long getOffset() { return offset; }
    public boolean isFinished() { return finished; }
}
