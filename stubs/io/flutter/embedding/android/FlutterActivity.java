/*
 * Stand-in for the Flutter embedding's FlutterActivity: creates a FlutterEngine in onCreate and
 * hands it to configureFlutterEngine, as Flutter does; no Flutter view is shown. The route Dart would
 * start on (getInitialRoute) goes to the Dart side as Flutter's navigation channel sends it
 * ("flutter/navigation", setInitialRoute).
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        flutterEngine.getDartExecutor().send("flutter/navigation", new MethodCall("setInitialRoute", getInitialRoute()), null);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {}

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public String getInitialRoute() {
        return "/";
    }
}
