/*
 * Bundles several unrelated callbacks behind one class: the constructor fixes $r8$classId, and zza
 * holds the one object that id works on. Each interface method casts zza to the type it needs, so
 * calling a method that doesn't match the instance's id ends in an exception. The stats callbacks
 * drop empty input and post the rest to the UI thread. The messenger methods forward to a
 * DartMessenger, the renderer callbacks set or clear a field, and onMethodCall switches on the id
 * to answer channel calls.
 */
package com.google.mlkit.vision.common;

import androidx.appcompat.widget.AppCompatCompoundButtonHelper;

import com.amap.api.col.s.j$$ExternalSyntheticOutline0;
import com.bumptech.glide.load.Option$1;
import com.google.common.base.Joiner;
import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;
import com.huawei.hmf.tasks.a.j$a;
import com.netease.nimlib.k.d$$ExternalSyntheticLambda1;
import com.netease.yunxin.lite.model.LiteSDKMediaStatsAudioRecv;
import com.netease.yunxin.lite.model.LiteSDKMediaStatsAudioSend;
import com.netease.yunxin.lite.model.LiteSDKMediaStatsCommon;
import com.netease.yunxin.lite.model.LiteSDKMediaStatsNetworkQuality;
import com.netease.yunxin.lite.model.LiteSDKMediaStatsObserver;
import com.netease.yunxin.lite.model.LiteSDKMediaStatsVideoRecv;
import com.netease.yunxin.lite.model.LiteSDKMediaStatsVideoSend;
import com.netease.yunxin.lite.util.ThreadUtils;
import com.xiaomi.push.af;
import com.xiaomi.push.bo;

import io.flutter.embedding.android.SurfaceHolderCallbackCompat;
import io.flutter.embedding.android.SurfaceHolderCallbackCompat$FlutterRendererLifecycleCallback;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.systemchannels.RestorationChannel$1;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.BinaryMessenger$BinaryMessageHandler;
import io.flutter.plugin.common.BinaryMessenger$BinaryReply;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel$MethodCallHandler;
import io.flutter.plugin.editing.ImeSyncDeferringInsetsCallback$ImeVisibilityListener;
import io.flutter.plugin.editing.SpellCheckPlugin;
import io.flutter.plugins.videoplayer.QueuingEventSink;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;

public final class zzb implements ObjectConstructor, LiteSDKMediaStatsObserver, MethodChannel$MethodCallHandler, SurfaceHolderCallbackCompat$FlutterRendererLifecycleCallback, BinaryMessenger, ImeSyncDeferringInsetsCallback$ImeVisibilityListener {
    // Selects which of the merged behaviours this instance performs.
    public final int $r8$classId;
    /**
     * Depending on $r8$classId, this holds a Type, a DartMessenger, a QueuingEventSink, a channel,
     * a Joiner or another helper.
     */
    public Object zza;

    public zzb() {
        // Leaves zza null, so any method that dereferences zza fails on this instance.
        this.$r8$classId = 3;
    }

    public zzb(int i, Object obj) {
        this.$r8$classId = i;
        this.zza = obj;
    }

    public zzb(BinaryMessenger binaryMessenger) {
        this.$r8$classId = 8;
        // Uses id 8 and stores in zza an af built from the messenger, the "flutter/keyevent" name
        // and the JSON message codec.
        this.zza = new af(binaryMessenger, "flutter/keyevent", JSONMessageCodec.INSTANCE, null, 23);
    }

    @Override
    public Object construct() {
        // zza must hold the target type, for example EnumSet<Color>; only a parameterized type
        // lets the element class be recovered.
        Type type = (Type) this.zza;
        if (!(type instanceof ParameterizedType)) {
            throw new JsonIOException("Invalid EnumSet type: " + type.toString());
        }
        // For EnumSet<Color> the first type argument is Color.class, which yields an empty EnumSet
        // of Color. A raw EnumSet fails the check above, and a wildcard or type variable fails the
        // check below; both throw JsonIOException.
        Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (elementType instanceof Class) {
            return EnumSet.noneOf((Class) elementType);
        }
        throw new JsonIOException("Invalid EnumSet type: " + type.toString());
    }

    @Override
    public bo makeBackgroundTaskQueue(JSONMethodCodec jSONMethodCodec) {
        // Forwards unchanged, so the returned queue is whatever the DartMessenger in zza creates
        // for that codec.
        return ((DartMessenger) this.zza).makeBackgroundTaskQueue(jSONMethodCodec);
    }

    @Override
    public void onAttachToRenderer(FlutterRenderer flutterRenderer) {
        ((SurfaceHolderCallbackCompat) this.zza).flutterRenderer = flutterRenderer;
    }

    @Override
    public void onAudioRecvStats(LiteSDKMediaStatsAudioRecv[] liteSDKMediaStatsAudioRecvArr) {
        // A null or empty batch is dropped here, so nothing is posted to the UI thread for it.
        if (liteSDKMediaStatsAudioRecvArr == null || liteSDKMediaStatsAudioRecvArr.length == 0) {
            return;
        }
        // Delivery moves to the UI thread. Each stats callback passes its own number, from 18 to
        // 23, to the shared lambda class.
        ThreadUtils.runOnUiThread(new d$$ExternalSyntheticLambda1(19, this, liteSDKMediaStatsAudioRecvArr));
    }

    @Override
    public void onAudioSendStats(LiteSDKMediaStatsAudioSend liteSDKMediaStatsAudioSend) {
        // The null test runs first, so a null object returns before audioLayers is touched. A
        // report with no layers is also dropped.
        if (liteSDKMediaStatsAudioSend == null || liteSDKMediaStatsAudioSend.audioLayers.isEmpty()) {
            return;
        }
        ThreadUtils.runOnUiThread(new d$$ExternalSyntheticLambda1(21, this, liteSDKMediaStatsAudioSend));
    }

    public void onBufferingUpdate(long j) {
        // The map starts from the event/bufferingUpdate pair given to the helper. For example, j =
        // 5000 adds "values" as [[0, 5000]], a single range starting at zero.
        HashMap m = j$$ExternalSyntheticOutline0.m("event", "bufferingUpdate");
        m.put("values", Collections.singletonList(Arrays.asList(new Number[]{0, j})));
        ((QueuingEventSink) this.zza).success(m);
    }

    @Override
    public void onCommonStats(LiteSDKMediaStatsCommon liteSDKMediaStatsCommon) {
        // Only null is filtered; unlike the other stats callbacks, there is no emptiness check.
        if (liteSDKMediaStatsCommon == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new d$$ExternalSyntheticLambda1(18, this, liteSDKMediaStatsCommon));
    }

    @Override
    public void onDetachFromRenderer() {
        ((SurfaceHolderCallbackCompat) this.zza).flutterRenderer = null;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, RestorationChannel$1 result) {
        // Ids 5 and 10 have their own branches. Every other id falls to the spell-check branch,
        // which casts zza to Joiner.
        switch (this.$r8$classId) {
            case 5:
                // Any method other than "check" gets notImplemented, so the caller receives
                // exactly one reply either way.
                if ("check".equals(methodCall.method)) {
                    result.success(((j$a) this.zza).getNetworkType());
                    return;
                } else {
                    result.notImplemented();
                    return;
                }
            case 10:
                AppCompatCompoundButtonHelper appCompatCompoundButtonHelper = (AppCompatCompoundButtonHelper) this.zza;
                String method = methodCall.method;
                Object arguments = methodCall.arguments;
                // Throws NullPointerException when the call has no method name, before any reply
                // is sent.
                method.getClass();
                if (method.equals("get")) {
                    // Set on every "get", whether the reply is sent now or deferred.
                    appCompatCompoundButtonHelper.mSkipNextApply = true;
                    // When mHasButtonTint is set and mHasButtonTintMode is not, the result is
                    // parked in mButtonTintMode to be answered later. Otherwise the bytes in mView
                    // are packaged and returned at once.
                    if (!appCompatCompoundButtonHelper.mHasButtonTintMode && appCompatCompoundButtonHelper.mHasButtonTint) {
                        appCompatCompoundButtonHelper.mButtonTintMode = result;
                    } else {
                        result.success(AppCompatCompoundButtonHelper.packageData((byte[]) appCompatCompoundButtonHelper.mView));
                    }
                    return;
                } else if (!method.equals("put")) {
                    result.notImplemented();
                    return;
                } else {
                    // Stores the raw bytes as sent, replacing the previous value, and acknowledges
                    // with null.
                    appCompatCompoundButtonHelper.mView = (byte[]) arguments;
                    result.success(null);
                    return;
                }
            default:
                Joiner joiner = (Joiner) this.zza;
                // With no SpellCheckPlugin present, the call returns without any reply, not even
                // notImplemented.
                if (((SpellCheckPlugin) joiner.separator) != null) {
                    String spellCheckMethod = methodCall.method;
                    Object spellCheckArguments = methodCall.arguments;
                    spellCheckMethod.getClass();
                    if (!spellCheckMethod.equals("SpellCheck.initiateSpellCheck")) {
                        result.notImplemented();
                        return;
                    }
                    try {
                        // The arguments must be a list of at least two strings, such as ["en_US",
                        // "helo"]: the locale first, then the text. A shorter list or wrong types
                        // throw exceptions that the catch below does not handle.
                        ArrayList list = (ArrayList) spellCheckArguments;
                        Object first = list.get(0);
                        Object second = list.get(1);
                        String locale = (String) first;
                        ((SpellCheckPlugin) joiner.separator).initiateSpellCheck(locale, (String) second, result);
                        return;
                    } catch (IllegalStateException e) {
                        result.error("error", e.getMessage(), null);
                        return;
                    }
                }
                return;
        }
    }

    @Override
    public void onNetworkQuality(LiteSDKMediaStatsNetworkQuality[] liteSDKMediaStatsNetworkQualityArr) {
        // Same guard as the other array callbacks: null or zero-length arrays are not posted.
        if (liteSDKMediaStatsNetworkQualityArr == null || liteSDKMediaStatsNetworkQualityArr.length == 0) {
            return;
        }
        ThreadUtils.runOnUiThread(new d$$ExternalSyntheticLambda1(22, this, liteSDKMediaStatsNetworkQualityArr));
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onVideoRecvStats(LiteSDKMediaStatsVideoRecv[] liteSDKMediaStatsVideoRecvArr) {
        if (liteSDKMediaStatsVideoRecvArr == null || liteSDKMediaStatsVideoRecvArr.length == 0) {
            return;
        }
        ThreadUtils.runOnUiThread(new d$$ExternalSyntheticLambda1(20, this, liteSDKMediaStatsVideoRecvArr));
    }

    @Override
    public void onVideoSendStats(LiteSDKMediaStatsVideoSend liteSDKMediaStatsVideoSend) {
        if (liteSDKMediaStatsVideoSend == null || liteSDKMediaStatsVideoSend.videoLayers.isEmpty()) {
            return;
        }
        ThreadUtils.runOnUiThread(new d$$ExternalSyntheticLambda1(23, this, liteSDKMediaStatsVideoSend));
    }

    @Override
    public void send(String str, ByteBuffer byteBuffer) {
        ((DartMessenger) this.zza).send(str, byteBuffer, null);
    }

    @Override
    public void setMessageHandler(String str, BinaryMessenger$BinaryMessageHandler binaryMessageHandler, bo boVar) {
        ((DartMessenger) this.zza).setMessageHandler(str, binaryMessageHandler, boVar);
    }

    public zzb(DartExecutor dartExecutor) {
        // Uses id 9 and stores in zza a "flutter/navigation" channel with the JSON method codec,
        // with an Option$1 set as its call handler before the constructor returns.
        this.$r8$classId = 9;
        Option$1 listener = new Option$1();
        MethodChannel channel = new MethodChannel(dartExecutor, "flutter/navigation", JSONMethodCodec.INSTANCE, null);
        this.zza = channel;
        channel.setMethodCallHandler(listener);
    }

    @Override
    public void send(String str, ByteBuffer byteBuffer, BinaryMessenger$BinaryReply binaryReply) {
        ((DartMessenger) this.zza).send(str, byteBuffer, binaryReply);
    }

    @Override
    public void setMessageHandler(String str, BinaryMessenger$BinaryMessageHandler binaryMessageHandler) {
        ((DartMessenger) this.zza).setMessageHandler(str, binaryMessageHandler, null);
    }
}
