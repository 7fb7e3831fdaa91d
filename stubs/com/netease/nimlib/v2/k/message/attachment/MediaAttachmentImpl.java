/*
 * Stands in for the NetEase IM SDK's image and video attachments: the file attachment (the first
 * commit's FileAttachmentImpl, uploaded as a file message's is) with the picture's width and height
 * and a video's duration (ms), carried in its raw JSON as "w", "h" and "dur".
 */
package com.netease.nimlib.v2.k.message.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaAttachmentImpl extends FileAttachmentImpl {
    private final int width;
    private final int height;
    private final int duration;

    public MediaAttachmentImpl(String path, String name, String sceneName, int width, int height, int duration) {
        super(path, 0, null, null, null, name, sceneName, null);
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    @Override
    public String getRaw() {
        try {
            return new JSONObject(super.getRaw()).put("w", width).put("h", height).put("dur", duration).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
