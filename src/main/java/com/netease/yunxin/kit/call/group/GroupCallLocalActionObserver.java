/*
 * Hears the result of every group call action this device made, by action id: 1 call, 2 accept,
 * 3 hangup, 4 invite, 5 join, 6 query members, 7 query call info.
 */
package com.netease.yunxin.kit.call.group;

import com.netease.yunxin.kit.call.group.result.BaseActionResult;

public interface GroupCallLocalActionObserver {
    void onLocalAction(int actionId, BaseActionResult result);
}
