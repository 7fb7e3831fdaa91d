/*
 * Holds push notification settings for a group call: a push mode, the push text, a custom payload
 * and a sound. Unlike the action params, it has no call ID and does not extend BaseActionParam. It
 * implements Serializable so it can be stored or passed as a serialized value.
 */
package com.netease.yunxin.kit.call.group.param;

import java.io.Serializable;

public class GroupPushParam implements Serializable {
    /**
     * 推送模式<br>
     * Push mode.
     */
    public final int pushMode;

    /**
     * 推送内容<br>
     * Push content.
     */
    public String pushContent;

    /**
     * 此次呼叫的自定义信息<br>
     * Custom payload of this call.
     */
    public final String payload;

    /**
     * 推送铃声<br>
     * Push sound.
     */
    public final String sound;

    /**
     * Stores each argument as given with no checks. pushContent is the one field that is not
     * final, so it can be changed after construction.
     */
    public GroupPushParam(int pushMode, String pushContent, String payload, String sound) {
        this.pushMode = pushMode;
        this.pushContent = pushContent;
        this.payload = payload;
        this.sound = sound;
    }

    @Override
    public String toString() {
        return "GroupPushParam{" +
                "pushMode=" + pushMode +
                ", pushContent='" + pushContent + '\'' +
                ", payload='" + payload + '\'' +
                ", sound='" + sound + '\'' +
                '}';
    }


}
