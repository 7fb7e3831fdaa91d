/*
 * Stand-in for the Xiaomi push SDK's MiPushMessage (not served here): one pushed message as the push
 * service hands it to the app's receiver, serialized in the intent. notified marks a notification the
 * user tapped; a message that was not shown as a notification is a pass-through message.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private String content;
    private Map<String, String> extra;
    private boolean notified;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }
}
