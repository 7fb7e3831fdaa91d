/*
 * A single Runnable type whose run method picks an action by classId and applies it to arg, so
 * many call sites can share one class. Cases 0 and 1 forward to the notification centers' public
 * entry points; the first commit's other cases (UI, audio, video, database, scanner, Flutter
 * messenger and webview internals) are not in the build, and their ids do nothing. The object
 * passed as arg must match the type the chosen case casts to.
 */
package com.netease.nimlib.v2.notification;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyNotify;

/**
 * Runnable shared by several callers; classId selects the action run on arg.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * Selects the case in run; any value but 0 and 1 does nothing.
     */
    public final int classId;
    /**
     * Held as Object and cast in run; its runtime type must match the cast of the case chosen by
     * classId.
     */
    public final Object arg;

    public DispatchRunnable(int classId, Object arg) {
        this.classId = classId;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                LocalConversationNotificationCenter.lambdaNotifyConversationCreated((V2NIMLocalConversation) this.arg);
                return;
            case 1:
                PassthroughNotificationCenter.lambdaNotifyProxyNotify((V2NIMProxyNotify) this.arg);
                return;
        }
    }
}
