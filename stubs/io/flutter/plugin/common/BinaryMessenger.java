/*
 * Stand-in for the Flutter embedding's BinaryMessenger (the Flutter engine can't run here). Messages
 * are MethodCall objects instead of encoded bytes: the messenger keeps each channel's handler, and
 * calls from the app to Dart go to whatever plays the Dart side (DartExecutor.setDartSide).
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Keeps the handler of channel, or forgets it when handler is null. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from the app to the Dart side of channel; callback may be null. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
