/*
 * Stands in for the NetEase IM SDK's V2 storage scene: the name under which the cloud keeps uploaded
 * files (DEFAULT_IM, the IM's own scene).
 */
package com.netease.nimlib.sdk.v2.storage;

public class V2NIMStorageSceneConfig {
    public static final V2NIMStorageSceneConfig DEFAULT_IM = new V2NIMStorageSceneConfig("nim_default_im");

    private final String sceneName;

    public V2NIMStorageSceneConfig(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneName() {
        return sceneName;
    }
}
