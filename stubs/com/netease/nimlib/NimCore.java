/*
 * Stands in for the NetEase IM SDK's core: the start (context and options), the table of services
 * that NIMClient hands out, and the main thread that every callback and event is posted to. Where
 * the first commit holds a service's implementation (UserServiceImpl) that one is handed out,
 * behind V2BaseService's transaction proxy, as are the conversation and message services; the
 * others are the stand-in's own.
 */
package com.netease.nimlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.mixpush.MixPushServiceImpl;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.mixpush.MixPushServiceObserve;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupService;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationService;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.v2.auth.LoginServiceImpl;
import com.netease.nimlib.v2.conversation.ConversationGroupServiceImpl;
import com.netease.nimlib.v2.conversation.ConversationServiceImpl;
import com.netease.nimlib.v2.conversation.LocalConversationServiceImpl;
import com.netease.nimlib.v2.message.MessageServiceImpl;
import com.netease.nimlib.v2.notification.NotificationServiceImpl;
import com.netease.nimlib.v2.service.V2BaseService;
import com.netease.nimlib.v2.user.UserServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the context and options that init sets, and builds each service lazily on its first
 * getService call, caching it in the map under the interface asked for, so later calls return the
 * same object. getService is synchronized, so two threads cannot build one service twice, and it
 * does not check that init ran. An unknown interface throws IllegalArgumentException and caches
 * nothing. MixPushService and MixPushServiceObserve are cached under separate keys but hold the
 * same instance. Future posts its answer to the main looper and reads the callback only when that
 * runnable runs, so a callback set after succeed or fail but before then is still called.
 */
public final class NimCore {
    private static volatile Context context;
    private static volatile SDKOptions options;
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private NimCore() {
    }

    /** Starts the SDK; the services' listeners added before stay. */
    public static void init(Context c, SDKOptions o) {
        context = c.getApplicationContext();
        options = o != null ? o : new SDKOptions();
    }

    public static Context getContext() {
        return context;
    }

    public static SDKOptions getOptions() {
        return options;
    }

    public static boolean isReady() {
        return context != null;
    }

    /** Whether the V2 API is on: NIMClient.initV2 is the only start here. */
    public static boolean isV2Enabled() {
        return isReady();
    }

    public static synchronized <T> T getService(Class<T> service) {
        Object impl = services.get(service);
        if (impl == null) {
            if (service == V2NIMUserService.class) {
                impl = V2BaseService.proxy(V2NIMUserService.class, new UserServiceImpl());
            } else if (service == V2NIMConversationService.class) {
                impl = V2BaseService.proxy(V2NIMConversationService.class, ConversationServiceImpl.get());
            } else if (service == V2NIMLocalConversationService.class) {
                impl = V2BaseService.proxy(V2NIMLocalConversationService.class, LocalConversationServiceImpl.get());
            } else if (service == V2NIMConversationGroupService.class) {
                impl = V2BaseService.proxy(V2NIMConversationGroupService.class, ConversationGroupServiceImpl.get());
            } else if (service == V2NIMMessageService.class) {
                impl = V2BaseService.proxy(V2NIMMessageService.class, MessageServiceImpl.get());
            } else if (service == com.netease.nimlib.sdk.v2.friend.V2NIMFriendService.class) {
                impl = com.netease.nimlib.v2.friend.FriendListeners.service(V2BaseService.proxy(com.netease.nimlib.sdk.v2.friend.V2NIMFriendService.class, new com.netease.nimlib.v2.friend.FriendServiceRemote()));
            } else if (service == com.netease.nimlib.sdk.v2.setting.V2NIMSettingService.class) {
                impl = V2BaseService.proxy(com.netease.nimlib.sdk.v2.setting.V2NIMSettingService.class, com.netease.nimlib.v2.setting.SettingServiceImpl.get());
            } else if (service == com.netease.nimlib.sdk.v2.subscription.V2NIMSubscriptionService.class) {
                impl = V2BaseService.proxy(com.netease.nimlib.sdk.v2.subscription.V2NIMSubscriptionService.class, com.netease.nimlib.v2.subscription.SubscriptionServiceImpl.get());
            } else if (service == com.netease.nimlib.sdk.v2.passthrough.V2NIMPassthroughService.class) {
                impl = com.netease.nimlib.v2.subscription.SubscriptionServiceImpl.get();
            } else if (service == com.netease.nimlib.sdk.v2.team.V2NIMTeamService.class) {
                impl = V2BaseService.proxy(com.netease.nimlib.sdk.v2.team.V2NIMTeamService.class, com.netease.nimlib.v2.team.TeamServiceImpl.get());
            } else if (service == com.netease.nimlib.sdk.v2.storage.V2NIMStorageService.class) {
                impl = V2BaseService.proxy(com.netease.nimlib.sdk.v2.storage.V2NIMStorageService.class, com.netease.nimlib.v2.storage.StorageServiceImpl.get());
            } else if (service == com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService.class) {
                impl = com.netease.nimlib.v2.avsignalling.SignallingServiceImpl.get();
            } else if (service == com.netease.nimlib.sdk.passthrough.PassthroughService.class) {
                impl = com.netease.nimlib.passthrough.PassthroughServiceV1.get();
            } else if (service == com.netease.nimlib.sdk.uinfo.UserService.class) {
                impl = com.netease.nimlib.user.UserServiceV1.get();
            } else if (service == V2NIMLoginService.class) {
                impl = LoginServiceImpl.get();
            } else if (service == V2NIMNotificationService.class) {
                impl = NotificationServiceImpl.get();
            } else if (service == com.netease.nimlib.sdk.ai.AIService.class) {
                impl = com.netease.nimlib.ai.AIServiceImpl.get();
            } else if (service == com.netease.nimlib.sdk.misc.MiscService.class) {
                impl = com.netease.nimlib.misc.MiscServiceImpl.get();
            } else if (service == MixPushService.class || service == MixPushServiceObserve.class) {
                impl = MixPushServiceImpl.get();
            } else {
                throw new IllegalArgumentException("no such NIM service: " + service.getName());
            }
            services.put(service, impl);
        }
        return service.cast(impl);
    }

    /** Runs r on the main thread, after what is already queued there. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The answer of an older (V1) call, given to its callback on the main thread. */
    public static final class Future<T> implements InvocationFuture<T> {
        private volatile RequestCallback<T> callback;

        @Override
        public void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
        }

        public void succeed(T result) {
            post(() -> {
                if (callback != null) callback.onSuccess(result);
            });
        }

        public void fail(int code) {
            post(() -> {
                if (callback != null) callback.onFailed(code);
            });
        }
    }
}
