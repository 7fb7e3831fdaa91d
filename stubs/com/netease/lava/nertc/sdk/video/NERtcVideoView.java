/*
 * Stands in for NERTC's video view, the surface a local or remote stream is drawn on. No frames
 * are drawn here.
 */
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.view.SurfaceView;

import com.netease.lava.api.IVideoRender;

public class NERtcVideoView extends SurfaceView {
    private IVideoRender.ScalingType scalingType = IVideoRender.ScalingType.SCALE_ASPECT_BALANCED;

    public NERtcVideoView(Context context) {
        super(context);
    }

    public void setScalingType(IVideoRender.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public IVideoRender.ScalingType getScalingType() {
        return scalingType;
    }
}
