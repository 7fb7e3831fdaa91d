/*
 * Stands in for NERTC's video renderer interface; only its scaling types are used.
 */
package com.netease.lava.api;

public interface IVideoRender {
    enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }
}
