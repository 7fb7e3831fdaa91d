/*
 * Stands in for the NetEase IM SDK's storage scene: the name files are kept under. DEFAULT_IM is
 * the scene of message files.
 */
package com.netease.nimlib.sdk.v2.storage;

public final class V2NIMStorageSceneConfig {
    public static final V2NIMStorageSceneConfig DEFAULT_IM = new V2NIMStorageSceneConfig("nim_default_im");

    private final String sceneName;

    public V2NIMStorageSceneConfig(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneName() {
        return sceneName;
    }
}
