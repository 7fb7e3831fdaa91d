/*
 * Stands in for the NetEase IM SDK's V2 message factory: a new text, custom, location, file, image or video
 * message (a file's attachment the first commit's FileAttachmentImpl of the local file, an image's or video's
 * a MediaAttachmentImpl around it), not sent yet, with its
 * client id, text and attachment (V2NIMMessageAttachmentCreator) and the default message settings.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.k.message.MessageImpl;
import com.netease.nimlib.v2.k.message.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.k.message.attachment.MediaAttachmentImpl;

import java.util.UUID;

public final class V2NIMMessageCreator {
    private V2NIMMessageCreator() {
    }

    public static V2NIMMessage createTextMessage(String text) {
        MessageImpl message = newMessage(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT);
        message.setText(text);
        return message;
    }

    /** rawAttachment is the app's own text (JSON), carried as the attachment's raw form. */
    public static V2NIMMessage createCustomMessage(String text, String rawAttachment) {
        MessageImpl message = newMessage(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setText(text);
        message.setAttachment(V2NIMMessageAttachmentCreator.createCustomMessageAttachment(rawAttachment));
        return message;
    }

    /** A location message: the place, and text as its text. */
    public static V2NIMMessage createLocationMessage(double latitude, double longitude, String address) {
        MessageImpl message = newMessage(V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION);
        message.setAttachment(V2NIMMessageAttachmentCreator.createLocationMessageAttachment(latitude, longitude, address));
        return message;
    }

    public static V2NIMMessage createFileMessage(String filePath, String name, String sceneName) {
        MessageImpl message = newMessage(V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE);
        message.setAttachment(FileAttachmentImpl.Builder.builder().setPath(filePath).setName(name).setSceneName(sceneName).build());
        return message;
    }

    public static V2NIMMessage createImageMessage(String imagePath, String name, String sceneName, int width, int height) {
        return createMediaMessage(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE, imagePath, name, sceneName, width, height, 0);
    }

    /** duration in ms. */
    public static V2NIMMessage createVideoMessage(String videoPath, String name, String sceneName, int duration, int width, int height) {
        return createMediaMessage(V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO, videoPath, name, sceneName, width, height, duration);
    }

    private static V2NIMMessage createMediaMessage(V2NIMMessageType type, String path, String name, String sceneName, int width, int height, int duration) {
        MessageImpl message = newMessage(type);
        message.setAttachment(new MediaAttachmentImpl(path, name, sceneName, width, height, duration));
        return message;
    }

    /** A new message of type: its own client id, made now. */
    private static MessageImpl newMessage(V2NIMMessageType type) {
        MessageImpl message = new MessageImpl();
        message.setMessageClientId(UUID.randomUUID().toString());
        message.setMessageType(type);
        message.setCreateTime(System.currentTimeMillis());
        return message;
    }
}
