/*
 * Stands in for NERTC's video renderer interface; only the scaling type the call kit sets.
 */
package com.netease.lava.api;

public interface IVideoRender {
    enum ScalingType {
        SCALE_ASPECT_BALANCED
    }
}
