/*
 * Declares the group-call API as an abstract class whose static instance() always returns one
 * shared NEGroupCallImpl. Each call-control operation takes a parameter object and hands its typed
 * result to an NEResultObserver instead of returning it, so callers react in the observer.
 * Listeners for call actions and for incoming invitations are registered through the two config
 * methods, and push settings come from a PushConfigProviderForGroup. Lifecycle methods for
 * preparing, configuring and releasing the implementation sit beside these operations.
 */
package com.netease.yunxin.kit.call.group;

import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.kit.call.group.internal.NEGroupCallImpl;
import com.netease.yunxin.kit.call.group.param.GroupAcceptParam;
import com.netease.yunxin.kit.call.group.param.GroupCallParam;
import com.netease.yunxin.kit.call.group.param.GroupConfigParam;
import com.netease.yunxin.kit.call.group.param.GroupHangupParam;
import com.netease.yunxin.kit.call.group.param.GroupInviteParam;
import com.netease.yunxin.kit.call.group.param.GroupJoinParam;
import com.netease.yunxin.kit.call.group.param.GroupQueryCallInfoParam;
import com.netease.yunxin.kit.call.group.param.GroupQueryMembersParam;
import com.netease.yunxin.kit.call.group.result.GroupAcceptResult;
import com.netease.yunxin.kit.call.group.result.GroupCallResult;
import com.netease.yunxin.kit.call.group.result.GroupHangupResult;
import com.netease.yunxin.kit.call.group.result.GroupInviteResult;
import com.netease.yunxin.kit.call.group.result.GroupJoinResult;
import com.netease.yunxin.kit.call.group.result.GroupQueryCallInfoResult;
import com.netease.yunxin.kit.call.group.result.GroupQueryMembersResult;

public abstract class NEGroupCall {

    /**
     * The boolean decides what the implementation does with the given observer; the same object
     * should be passed back when undoing a registration.
     */
    public abstract void              configGroupActionObserver(NEGroupCallActionObserver observer, boolean add);

    public abstract void              configGroupIncomingReceiver(NEGroupIncomingCallReceiver receiver, boolean add);

    /**
     * Gives the implementation's view of the active call as an NEGroupCallInfo rather than through
     * an observer.
     */
    public abstract NEGroupCallInfo   currentGroupCallInfo();

    public abstract void              groupAccept(GroupAcceptParam param, NEResultObserver<GroupAcceptResult> observer);

    public abstract void              groupCall(GroupCallParam param, NEResultObserver<GroupCallResult> observer);

    public abstract void              groupHangup(GroupHangupParam param, NEResultObserver<GroupHangupResult> observer);

    public abstract void              groupInvite(GroupInviteParam param, NEResultObserver<GroupInviteResult> observer);

    public abstract void              groupJoin(GroupJoinParam param, NEResultObserver<GroupJoinResult> observer);

    public abstract void              groupQueryCallInfo(GroupQueryCallInfoParam param, NEResultObserver<GroupQueryCallInfoResult> observer);

    public abstract void              groupQueryMembers(GroupQueryMembersParam param, NEResultObserver<GroupQueryMembersResult> observer);

    public abstract void              init(GroupConfigParam config);

    public abstract void              preInit();

    public abstract void              release();

    public abstract void              setPushConfigProviderForGroup(PushConfigProviderForGroup provider);

    public abstract boolean           ifMsgFromKit(V2NIMCustomNotification msg);

    /**
     * Holder is initialized only when this first runs, so class-initialization rules create the
     * NEGroupCallImpl exactly once, lazily, without explicit locking.
     */
    public static NEGroupCall instance() {
        return NEGroupCall.Holder.INSTANCE;
    }

    /**
     * Public, yet its field and constructor are private, so nothing outside can create another
     * Holder or reach INSTANCE except through instance().
     */
    public static class Holder {
        /**
         * Typed as the concrete NEGroupCallImpl but handed out as NEGroupCall, keeping callers on
         * the abstract API.
         */
        private static final NEGroupCallImpl INSTANCE = new NEGroupCallImpl();

        private Holder() {
        }
    }
}
