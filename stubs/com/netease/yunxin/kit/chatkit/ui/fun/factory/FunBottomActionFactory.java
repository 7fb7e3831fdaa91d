/* Stands in for the NetEase IM UIKit's FunBottomActionFactory: the choices of the shoot and call sheets. */
package com.netease.yunxin.kit.chatkit.ui.fun.factory;

import com.netease.yunxin.kit.common.ui.action.ActionItem;

import java.util.Arrays;
import java.util.List;

public final class FunBottomActionFactory {
    private FunBottomActionFactory() {
    }

    public static List<ActionItem> assembleTakeShootActions() {
        return Arrays.asList(new ActionItem("ACTION_TYPE_TAKE_PHOTO", "拍照"), new ActionItem("ACTION_TYPE_TAKE_VIDEO", "摄像"));
    }

    public static List<ActionItem> assembleVideoCallActions() {
        return Arrays.asList(new ActionItem("ACTION_TYPE_VIDEO_CALL_ACTION", "视频通话"), new ActionItem("ACTION_TYPE_AUDIO_CALL_ACTION", "语音通话"));
    }
}
