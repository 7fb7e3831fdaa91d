/*
 * A single Runnable type that serves many unrelated deferred actions: classId picks the action and
 * target is the one object it works on. run() switches on classId, casts target to the type that
 * case expects and performs one short step: notifying AI listeners (V1 and V2), failing a camera
 * completion, focusing a text field. Both fields are final, so an instance repeats the same
 * action every time it runs. The caller must pair each classId with a target of the matching type,
 * or the cast throws ClassCastException when the runnable executes.
 */
package com.netease.nimlib.ai;

import android.view.View;
import android.widget.EditText;

import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.netease.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelCallResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelStreamCallResult;

import kotlin.jvm.functions.Function2;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the case in run(): 0, 4, 5, 17, 26 or 27; any other value does nothing.
     */
    public final int classId;
    /**
     * The action's sole argument. Its required type depends on classId, and it is not checked
     * until run() casts it.
     */
    public final Object target;

    public DispatchRunnable(int classId, Object target) {
        this.classId = classId;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.target;
        switch (this.classId) {
            // Cases 0 and 17 hand the result to NIMAINotificationCenter entry points. Those entry
            // points loop over the registered listeners on whichever thread runs this.
            case 0:
                NIMAINotificationCenter.$r8$lambda$TSEfQKHRoHNzIuzo2DpmxUkm7_c((NIMAIModelCallResult) obj);
                return;
            case 4:
                ((Function2) obj).invoke(null, new IllegalStateException("相机已关闭"));
                return;
            case 5:
                View view = (EditText) obj;
                view.requestFocus();
                return;
            case 17:
                NIMAINotificationCenter.$r8$lambda$0uPUwDfMXNwk7LLcdWkJyAS_vKs((NIMAIModelStreamCallResult) obj);
                return;
            case 26:
                com.netease.nimlib.v2.notification.AINotificationCenter.dispatchModelCall((V2NIMAIModelCallResult) obj);
                return;
            case 27:
                com.netease.nimlib.v2.notification.AINotificationCenter.dispatchModelStreamCall((V2NIMAIModelStreamCallResult) obj);
                return;
        }
    }
}
