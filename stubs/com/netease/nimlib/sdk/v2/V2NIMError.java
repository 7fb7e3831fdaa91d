/*
 * Stands in for the NetEase IM SDK's V2 error: a code (V2NIMErrorCode or the server's) and its text.
 */
package com.netease.nimlib.sdk.v2;

public class V2NIMError {
    private final int code;
    private final String desc;

    public V2NIMError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "V2NIMError{code=" + code + ", desc='" + desc + "'}";
    }
}
