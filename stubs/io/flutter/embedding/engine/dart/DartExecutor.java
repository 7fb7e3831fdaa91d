/*
 * Stand-in for the Flutter embedding's DartExecutor. No Dart code runs here: the executor keeps the
 * handler of every channel the app registers, lets whatever plays the Dart side call them
 * (invokeFromDart), and hands every call the app makes to Dart to that player (setDartSide). Calls
 * made before a player is set wait for it, as Flutter's channel buffers keep messages until the
 * Dart side listens.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.LinkedHashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /** What plays the Dart side: it receives the app's calls on each channel. */
    public interface DartSide {
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result result);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new LinkedHashMap<>();
    private DartSide dartSide;
    private final java.util.List<Object[]> waiting = new java.util.ArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        DartSide side = dartSide;
        if (side != null) {
            side.onMethodCall(channel, call, callback != null ? callback : NO_REPLY);
        } else {
            waiting.add(new Object[] {channel, call, callback});
        }
    }

    public void setDartSide(DartSide side) {
        dartSide = side;
        java.util.List<Object[]> pending = new java.util.ArrayList<>(waiting);
        waiting.clear();
        for (Object[] message : pending) {
            send((String) message[0], (MethodCall) message[1], (MethodChannel.Result) message[2]);
        }
    }

    /** A call from the Dart side; a channel with no handler answers notImplemented, as Flutter does. */
    public void invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    private static final MethodChannel.Result NO_REPLY = new MethodChannel.Result() {
        @Override public void success(Object result) {}
        @Override public void error(String errorCode, String errorMessage, Object errorDetails) {}
        @Override public void notImplemented() {}
    };
}
