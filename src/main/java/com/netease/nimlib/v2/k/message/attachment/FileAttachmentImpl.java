/*
 * A file attachment for a message, built from a local path, a remote URL or both. The constructor
 * fills in missing size, MD5, extension and name from the local file when a path is given, and it
 * defaults the scene name and upload state. Path, URL, size and upload state can change later as
 * an upload moves forward. The raw form comes from ConversationTypeConverter.attachmentToRaw.
 */
package com.netease.nimlib.v2.k.message.attachment;

import android.text.TextUtils;

import com.netease.nimlib.util.FileHashUtils;
import com.netease.nimlib.util.ValueUtils;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.msg.common.ConversationTypeConverter;

import java.io.File;

public class FileAttachmentImpl implements V2NIMMessageFileAttachment {

    private final String ext;

    private final String name;

    /**
     * Mutable: it may be replaced after construction, though the values derived from it at
     * construction stay as they were.
     */
    private String path;

    private long size;

    private String md5;

    private String url;

    private final String sceneName;

    private V2NIMMessageAttachmentUploadState uploadState;

    /**
     * Path must be assigned first, because the following lines call getPath() to decide whether to
     * read the file.
     */
    public FileAttachmentImpl(String path, long size, String md5, String url, String ext, String name,
                              String sceneName, V2NIMMessageAttachmentUploadState uploadState) {
        this.path = path;
        // A size of 0 or less with a path reads the file length; java.io.File.length returns 0 for
        // a missing file.
        this.size = size <= 0 && !TextUtils.isEmpty(getPath()) ? new File(path).length() : size;
        // Hashes the whole file when no MD5 is given, so construction does disk I/O for large
        // files.
        this.md5 = TextUtils.isEmpty(md5) && !TextUtils.isEmpty(getPath()) ? FileHashUtils.getFileMd5(path) : md5;
        this.url = url;
        this.ext = resolveExt(path, ext);
        this.name = TextUtils.isEmpty(name) && !TextUtils.isEmpty(getPath()) ? new File(path).getName() : name;
        // An empty or null scene falls back to the default IM scene.
        this.sceneName = TextUtils.isEmpty(sceneName) ? V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName() : sceneName;
        this.uploadState = uploadState == null ? V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN : uploadState;
    }

    /**
     * An empty ext with a path takes the extension from the path. Otherwise a dot is added when
     * missing, so "jpg" becomes ".jpg", ".png" is kept as it is, and null stays null.
     */
    private String resolveExt(String path, String ext) {
        if (TextUtils.isEmpty(ext) && !TextUtils.isEmpty(path)) {
            return ValueUtils.getFileExtension(path);
        }
        if (ext != null && !ext.startsWith(".")) {
            return ".".concat(ext);
        }
        return ext;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getExt() {
        return ext;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * Computed on every call with no TN prefix, and toString also calls it.
     */
    @Override
    public String getRaw() {
        return ConversationTypeConverter.attachmentToRaw(this, false);
    }

    @Override
    public String getSceneName() {
        return sceneName;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public V2NIMMessageAttachmentUploadState getUploadState() {
        return uploadState;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "V2NIMMessageFileAttachment{" +
                "getAttachment=" + getRaw() +
                '}';
    }

    public void setUploadState(V2NIMMessageAttachmentUploadState uploadState) {
        this.uploadState = uploadState;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Same as getRaw but lets the caller ask for the TN prefix.
     */
    public String formatRaw(boolean addTnPrefix) {
        return ConversationTypeConverter.attachmentToRaw(this, addTnPrefix);
    }

    /**
     * A fluent builder whose build() sends every field to the public constructor, so the same
     * defaulting applies. Upload state cannot be set here and stays null, which the constructor
     * turns into UNKNOWN.
     */
    public static final class Builder {
        private String path;
        private long size;
        private String md5;
        private String url;
        private String ext;

        private String name;

        private String sceneName;

        private V2NIMMessageAttachmentUploadState uploadState;

        /**
         * Private, so instances come only from builder().
         */
        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setExt(String ext) {
            this.ext = ext;
            return this;
        }

        public Builder setSceneName(String sceneName) {
            this.sceneName = sceneName;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public FileAttachmentImpl build() {
            return new FileAttachmentImpl(path, size, md5, url, ext, name, sceneName, uploadState);
        }

        /**
         * Left at 0 if never called, which makes the constructor read the length from the path.
         */
        public Builder setSize(long size) {
            this.size = size;
            return this;
        }
    }

}
