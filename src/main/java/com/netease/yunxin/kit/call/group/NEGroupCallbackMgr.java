/*
 * Single process-wide hub that receives group-call events through the three listener interfaces it
 * implements and fans them out to registered observers. Every incoming callback logs its
 * arguments, then posts a runnable to the main looper, so observers always run on the main thread
 * after the callback has returned. The three observer lists are the shared state: add and remove
 * change them directly from whatever thread calls them, while the dispatch methods iterate them on
 * the main thread. Event objects and member lists are handed to observers as received, with no
 * copy.
 */
package com.netease.yunxin.kit.call.group;

import android.os.Handler;
import android.os.Looper;

import com.netease.yunxin.kit.alog.ALog;
import com.netease.yunxin.kit.alog.ParameterMap;
import com.netease.yunxin.kit.call.group.result.BaseActionResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NEGroupCallbackMgr implements NEGroupCallActionObserver, NEGroupIncomingCallReceiver, GroupCallLocalActionObserver {

    private static final String TAG = "NEGroupCallbackMgr";

    private final List<NEGroupCallActionObserver>    actionObservers       = new CopyOnWriteArrayList<>();
    private final List<NEGroupIncomingCallReceiver>  incomingCallReceivers = new CopyOnWriteArrayList<>();
    private final List<GroupCallLocalActionObserver> localActionObservers  = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper at construction, so posted dispatches run on the main thread
     * whichever thread delivered the event.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static class Holder {
        private static final NEGroupCallbackMgr INSTANCE = new NEGroupCallbackMgr();

        private Holder() {
        }
    }

    /**
     * Private so that Holder.INSTANCE stays the only instance.
     */
    private NEGroupCallbackMgr() {
    }

    public static NEGroupCallbackMgr instance() {
        return Holder.INSTANCE;
    }

    //  ---- Action Notification --------
    private void dispatchGroupCallHangup(final GroupCallHangupEvent hangupEvent) {
        // A null could have been registered through addCallActionObserver, so nulls are skipped
        // rather than invoked.
        for (NEGroupCallActionObserver listener : actionObservers) {
            if (listener == null) {
                continue;
            }
            listener.onGroupCallHangup(hangupEvent);
        }
    }

    private void dispatchLocalAction(int actionId, BaseActionResult info) {
        for (GroupCallLocalActionObserver listener : localActionObservers) {
            if (listener == null) {
                continue;
            }
            listener.onLocalAction(actionId, info);
        }
    }

    /**
     * Both hangup and member-change events go to the same actionObservers list, each observer in
     * registration order.
     */
    private void dispatchMemberChanged(String callId, List<GroupCallMember> memberList) {
        for (NEGroupCallActionObserver listener : actionObservers) {
            if (listener == null) {
                continue;
            }
            listener.onMemberChanged(callId, memberList);
        }
    }

    private void dispatchReceiveGroupInvitation(NEGroupCallInfo callInfo) {
        for (NEGroupIncomingCallReceiver listener : incomingCallReceivers) {
            if (listener == null) {
                continue;
            }
            listener.onReceiveGroupInvitation(callInfo);
        }
    }

    public void addCallActionObserver(final NEGroupCallActionObserver observer) {
        // No duplicate check: an observer added twice is called twice per event.
        actionObservers.add(observer);
    }

    public void addIncomingCallReceiver(final NEGroupIncomingCallReceiver receiver) {
        incomingCallReceivers.add(receiver);
    }

    public void addLocalActionObserver(final GroupCallLocalActionObserver observer) {
        localActionObservers.add(observer);
    }

    @Override
    public void onGroupCallHangup(GroupCallHangupEvent hangupEvent) {
        ALog.d(TAG, new ParameterMap("onGroupCallHangup").append("hangupEvent", hangupEvent).toValue());
        // Runs later on the main thread, so an observer removed before the runnable executes will
        // not receive this event.
        mainHandler.post(() -> dispatchGroupCallHangup(hangupEvent));
    }

    @Override
    public void onLocalAction(int actionId, BaseActionResult info) {
        ALog.d(TAG, new ParameterMap("onLocalAction").append("actionId", actionId).append("result", info).toValue());
        mainHandler.post(() -> dispatchLocalAction(actionId, info));
    }

    @Override
    public void onMemberChanged(String callId, List<GroupCallMember> memberList) {
        ALog.d(TAG, new ParameterMap("onMemberChanged").append("callId", callId).append("userList", memberList).toValue());
        // The list is passed by reference, so observers see its contents as they are when the
        // runnable runs, not when the event arrived.
        mainHandler.post(() -> dispatchMemberChanged(callId, memberList));
    }

    @Override
    public void onReceiveGroupInvitation(NEGroupCallInfo callInfo) {
        ALog.d(TAG, new ParameterMap("onReceiveGroupInvitation").append("info", callInfo).toValue());
        mainHandler.post(() -> dispatchReceiveGroupInvitation(callInfo));
    }

    public void removeCallActionObserver(final NEGroupCallActionObserver observer) {
        // List.remove(Object) removes only the first matching entry, so one registration of a
        // twice-added observer remains.
        actionObservers.remove(observer);
    }

    public void removeIncomingCallReceiver(final NEGroupIncomingCallReceiver receiver) {
        incomingCallReceivers.remove(receiver);
    }

    public void removeLocalActionObserver(final GroupCallLocalActionObserver observer) {
        localActionObservers.remove(observer);
    }
}
