/*
 * Stands in for NERTC's video view, the surface a local or remote stream is drawn on. No frames
 * are drawn here.
 */
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.view.SurfaceView;

import com.netease.lava.api.IVideoRender;

public class NERtcVideoView extends SurfaceView {
    public NERtcVideoView(Context context) {
        super(context);
    }

    /** With no frames, there is nothing to scale. */
    public void setScalingType(IVideoRender.ScalingType scalingType) {
    }
}
