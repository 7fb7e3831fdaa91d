/*
 * One callback object implements many listener interfaces used by chat, contact, call, barcode
 * scanning, task and Flutter channel code, and routes each call to a fixed handler. The
 * constructor stores an integer classId and an untyped target. Each interface method switches on
 * classId, casts target to the type its handler expects, and calls that handler with the received
 * arguments. The pair must match: a classId given a target of another type fails with
 * ClassCastException when the callback fires, not at construction. Methods whose interface has a
 * single handler ignore classId, and every switch sends unlisted ids to its default branch.
 */
package io.flutter.embedding.android;

import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.SettableImageProxy;
import androidx.media3.common.FlagSet;
import com.google.android.gms.internal.mlkit_vision_common.zzbs;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl;
import com.netease.nimlib.sdk.util.Entry;
import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.model.ait.AitUserInfo;
import com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.ChatTextMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.page.ChatPinBaseActivity;
import com.netease.yunxin.kit.chatkit.ui.page.CollectionBaseActivity;
import com.netease.yunxin.kit.chatkit.ui.page.adapter.AitContactAdapter;
import com.netease.yunxin.kit.chatkit.ui.textSelectionHelper.SelectableOnChangeListener;
import com.netease.yunxin.kit.chatkit.ui.view.ait.AitContactSelectorDialog;
import com.netease.yunxin.kit.contactkit.ui.model.ContactFriendBean;
import com.netease.yunxin.kit.contactkit.ui.model.SelectableBean;
import com.netease.yunxin.kit.contactkit.ui.selector.BaseContactSelectorActivity;
import com.netease.yunxin.kit.contactkit.ui.selector.BaseSelectedListAdapter;
import com.netease.yunxin.kit.contactkit.ui.selector.SelectableListener;
import com.netease.yunxin.kit.contactkit.ui.selector.ai.BaseAISelectorFragment;
import com.netease.yunxin.kit.contactkit.ui.selector.forward.BaseConversationSelectorFragment;
import com.netease.yunxin.kit.contactkit.ui.selector.forward.BaseTeamSelectorFragment;
import com.netease.yunxin.kit.contactkit.ui.selector.forward.adapter.BaseForwardSelectorActivity;
import com.netease.yunxin.kit.contactkit.ui.userinfo.BaseUserInfoActivity;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.IterateAction;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERTCInternalDelegateManager;
import com.netease.yunxin.nertc.ui.group.GroupCallActivity;
import com.netease.yunxin.nertc.ui.group.GroupMemberAvatarAdapter;
import com.netease.yunxin.nertc.ui.p2p.fragment.caller.AudioCallerFragment;
import com.netease.yunxin.nertc.ui.p2p.fragment.caller.VideoCallerFragment;
import com.xiaomi.push.ak;
import com.xiaomi.push.dd;
import com.xiaomi.push.en;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.webviewflutter.DownloadListenerHostApiImpl;
import io.flutter.plugins.webviewflutter.InstanceManager;
import io.flutter.plugins.webviewflutter.JavaObjectHostApiImpl;
import io.flutter.plugins.webviewflutter.WebStorageHostApiImpl;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import kotlin.jvm.functions.Function1;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared callback that forwards each call to its wrapped target; {@code classId} selects which target
 * and handler are used.
 */
public final class KeyChannelResponderExternalSyntheticLambda0 implements SelectableOnChangeListener, ActivityResultCallback, AitContactAdapter.OnItemListener, BaseSelectedListAdapter.ItemClickListener, SelectableListener, IterateAction, NEResultObserver, OnCompleteListener, OnSuccessListener, OnFailureListener, BasicMessageChannel.Reply, BasicMessageChannel.MessageHandler {
    /**
     * Selects the branch in methods that serve several handlers; the ids handled here are 2, 3, 6
     * to 8, 11, 13, 14, 16, 21, 24 and 26, and any other value falls through to each method's
     * default.
     */
    public final int classId;
    /**
     * Receiver or captured value handed to the handler; its real type depends on classId, for
     * example a ChatPinBaseActivity for id 2, or a Function1 for onSuccess and onFailure.
     */
    public final Object target;

    public KeyChannelResponderExternalSyntheticLambda0(int classId, Object target) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final void reply(Object result) {
        // For id 21, target is itself another instance of this class, and that instance's own
        // target is told whether the key event was handled.
        switch (this.classId) {
            case 21: {
                KeyChannelResponderExternalSyntheticLambda0 callback = (KeyChannelResponderExternalSyntheticLambda0) this.target;
                boolean handled = false;
                // A null reply, or one whose JSON has no boolean "handled", leaves handled false,
                // so the event counts as unhandled; a reply of {"handled":true} reports true.
                if (result != null) {
                    try {
                        handled = ((JSONObject) result).getBoolean("handled");
                    } catch (JSONException e) {
                        e.toString();
                    }
                }
                ((FlagSet.Builder) callback.target).onKeyEventHandled(handled);
                return;
            }
            default:
                // The reply carries nothing to handle.
                return;
        }
    }

    @Override
    public final void onMessage(Object message, dd reply) {
        // Each branch answers through reply with a list: [null] on success, or the list built by
        // zzbs.wrapError from any Throwable raised inside the try. Errors there come back as a
        // reply instead of propagating.
        switch (this.classId) {
            case 24: {
                JavaObjectHostApiImpl javaObjectHostApiImpl = (JavaObjectHostApiImpl) this.target;
                ArrayList arrayList = new ArrayList();
                // The id may arrive as any Number; longValue() turns an Integer 5 into Long 5 for
                // the instance lookup, and a null id is passed on as null.
                Number number = (Number) ((ArrayList) message).get(0);
                try {
                    WebChromeClient.CustomViewCallback callback = (WebChromeClient.CustomViewCallback) javaObjectHostApiImpl.instanceManager.getInstance(number != null ? Long.valueOf(number.longValue()) : null);
                    // A null lookup result becomes a NullPointerException here, which the catch
                    // turns into an error reply.
                    Objects.requireNonNull(callback);
                    callback.onCustomViewHidden();
                    arrayList.add(0, null);
                } catch (Throwable e) {
                    arrayList = zzbs.wrapError(e);
                }
                reply.reply(arrayList);
                return;
            }
            case 26: {
                ak.a holder = (ak.a) this.target;
                ArrayList arrayList2 = new ArrayList();
                Number number2 = (Number) ((ArrayList) message).get(0);
                // Creates a DownloadListenerImpl and registers it in the InstanceManager under the
                // requested id.
                try {
                    ((InstanceManager) holder.a).addInstance(number2 != null ? Long.valueOf(number2.longValue()) : null, new DownloadListenerHostApiImpl.DownloadListenerImpl((en.a) holder.b));
                    arrayList2.add(0, null);
                } catch (Throwable e) {
                    arrayList2 = zzbs.wrapError(e);
                }
                reply.reply(arrayList2);
                return;
            }
            default: {
                WebStorageHostApiImpl webStorageHostApiImpl = (WebStorageHostApiImpl) this.target;
                ArrayList arrayList4 = new ArrayList();
                // Expects four arguments in order: instance id, origin, allow flag and retain
                // flag. A shorter list throws here, outside the try, so the exception propagates
                // instead of becoming an error reply.
                ArrayList arguments = (ArrayList) message;
                Number number4 = (Number) arguments.get(0);
                String origin = (String) arguments.get(1);
                Boolean allow = (Boolean) arguments.get(2);
                Boolean retain = (Boolean) arguments.get(3);
                try {
                    Object instance = webStorageHostApiImpl.instanceManager.getInstance(number4 != null ? Long.valueOf(number4.longValue()) : null);
                    Objects.requireNonNull((GeolocationPermissions.Callback) instance);
                    ((GeolocationPermissions.Callback) instance).invoke(origin, allow.booleanValue(), retain.booleanValue());
                    arrayList4.add(0, null);
                } catch (Throwable e) {
                    arrayList4 = zzbs.wrapError(e);
                }
                reply.reply(arrayList4);
                return;
            }
        }
    }

    @Override
    public final void onChange(View view, int position, ChatMessageBean chatMessageBean, CharSequence charSequence, boolean selected) {
        // Only text message selection uses this interface, so classId is not consulted.
        ChatTextMessageViewHolder.lambda$setTextSelectableListener$0((ChatTextMessageViewHolder) this.target, view, position, chatMessageBean, charSequence, selected);
    }

    @Override
    public final void onAction(Object delegate) {
        // Id 11 passes the captured Entry array along with the delegate; every other id treats
        // target as the InvitedInfo to pass on.
        switch (this.classId) {
            case 11:
                NERTCInternalDelegateManager.lambda$onDelegateEntries$15((Entry[]) this.target, (NERTCCallingDelegate) delegate);
                return;
            default:
                NERTCInternalDelegateManager.lambda$onInvitedDelegate$17((InvitedInfo) this.target, (NERTCCallingDelegate) delegate);
                return;
        }
    }

    @Override
    public final void onActivityResult(Object result) {
        // Id 2 goes to the pin page and id 3 to the collection page; any other id goes to the user
        // info page's subscribe callback.
        int i = this.classId;
        if (i == 2) {
            ChatPinBaseActivity.lambda$registerResultCallback$2((ChatPinBaseActivity) this.target, (ActivityResult) result);
        } else if (i != 3) {
            BaseUserInfoActivity.lambda$registerSubscribeUserObserver$3((BaseUserInfoActivity) this.target, (ActivityResult) result);
        } else {
            CollectionBaseActivity.lambda$registerResultCallback$0((CollectionBaseActivity) this.target, (ActivityResult) result);
        }
    }

    @Override
    public final void onResult(Object result) {
        // Id 13 passes the member list to the group call avatar adapter; id 14 passes the call
        // result to the audio caller fragment, and every other id passes it to the video caller
        // fragment.
        int i = this.classId;
        if (i == 13) {
            GroupCallActivity.onMemberListResult((GroupMemberAvatarAdapter) this.target, (List) result);
        } else if (i == 14) {
            AudioCallerFragment.onCallResult((AudioCallerFragment) this.target, (CommonResult) result);
        } else {
            VideoCallerFragment.onCallResult((VideoCallerFragment) this.target, (CommonResult) result);
        }
    }

    @Override
    public final void onSelect(AitUserInfo aitUserInfo) {
        AitContactSelectorDialog.lambda$new$0((AitContactSelectorDialog) this.target, aitUserInfo);
    }

    @Override
    public final void onSuccess(Object result) {
        ((Function1<Object, ?>) this.target).invoke(result);
    }

    @Override
    public final void onSelected(SelectableBean selectableBean, boolean selected) {
        // Ids 6, 7 and 8 route the selection change to the AI, conversation and team selector
        // fragments; any other id goes to the forward selector activity.
        switch (this.classId) {
            case 6:
                BaseAISelectorFragment.lambda$initView$1((BaseAISelectorFragment) this.target, selectableBean, selected);
                return;
            case 7:
                BaseConversationSelectorFragment.lambda$initView$0((BaseConversationSelectorFragment) this.target, selectableBean, selected);
                return;
            case 8:
                BaseTeamSelectorFragment.lambda$initView$0((BaseTeamSelectorFragment) this.target, selectableBean, selected);
                return;
            default:
                BaseForwardSelectorActivity.lambda$initListener$1((BaseForwardSelectorActivity) this.target, selectableBean, selected);
                return;
        }
    }

    @Override
    public final void onComplete(Task task) {
        // Runs when the task completes whether it succeeded or not, closing the barcode scanner
        // for id 16 and the image proxy for any other id.
        switch (this.classId) {
            case 16:
                ((BarcodeScannerImpl) this.target).close();
                return;
            default:
                ((SettableImageProxy) this.target).close();
                return;
        }
    }

    @Override
    public final void onItemClick(ContactFriendBean contactFriendBean) {
        // Only one handler serves contact clicks, so classId is ignored.
        BaseContactSelectorActivity.lambda$onContactClick$2((BaseContactSelectorActivity) this.target, contactFriendBean);
    }

    @Override
    public final void onFailure(Exception exc) {
        ((Function1<Object, ?>) this.target).invoke(exc.getLocalizedMessage() != null ? exc.getLocalizedMessage() : exc.toString());
    }
}
