/*
 * Stands in for the NetEase IM SDK's friend-add parameters: the add mode and a postscript.
 */
package com.netease.nimlib.sdk.v2.friend.param;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddMode;

public class V2NIMFriendAddParams {
    private final V2NIMFriendAddMode addMode;
    private final String postscript;

    private V2NIMFriendAddParams(V2NIMFriendAddMode addMode, String postscript) {
        this.addMode = addMode;
        this.postscript = postscript;
    }

    public V2NIMFriendAddMode getAddMode() {
        return addMode;
    }

    public String getPostscript() {
        return postscript;
    }

    public static final class V2NIMFriendAddParamsBuilder {
        private final V2NIMFriendAddMode addMode;
        private String postscript;

        private V2NIMFriendAddParamsBuilder(V2NIMFriendAddMode addMode) {
            this.addMode = addMode;
        }

        public static V2NIMFriendAddParamsBuilder builder(V2NIMFriendAddMode addMode) {
            return new V2NIMFriendAddParamsBuilder(addMode);
        }

        public V2NIMFriendAddParamsBuilder withPostscript(String postscript) {
            this.postscript = postscript;
            return this;
        }

        public V2NIMFriendAddParams build() {
            return new V2NIMFriendAddParams(addMode, postscript);
        }
    }
}
