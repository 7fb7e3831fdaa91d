/* Stands in for the NetEase IM UIKit's IMessageProxy: what the chat page does for its input bar and more panel. */
package com.netease.yunxin.kit.chatkit.ui.interfaces;

import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

public interface IMessageProxy {
    boolean sendTextMessage(String text, ChatMessageBean replyMessage);

    void pickMedia();

    void takePicture();

    void captureVideo();

    void sendFile();

    void sendLocationLaunch();

    void videoCall();

    void audioCall();
}
