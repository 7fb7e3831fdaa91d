/*
 * Stands in for the NetEase IM SDK's V2 error codes: the ones the SDK code and the in-process IM
 * server give.
 */
package com.netease.nimlib.sdk.v2;

public enum V2NIMErrorCode {
    V2NIM_ERROR_CODE_SUCCESS(200),
    V2NIM_ERROR_CODE_INVALID_TOKEN(102302),
    V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST(102404),
    V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST(102426),
    V2NIM_ERROR_CODE_CONVERSATION_NOT_EXIST(110404),
    V2NIM_ERROR_CODE_INTERNAL(190001),
    V2NIM_ERROR_CODE_ILLEGAL_STATE(190002),
    /** A call the SDK takes only when logged in (conversations, before the login is done). */
    V2NIM_ERROR_CODE_MISUSE(191001),
    V2NIM_ERROR_CODE_CANCELLED(191002),
    V2NIM_ERROR_CODE_INVALID_PARAMETER(191004),
    V2NIM_ERROR_CODE_DATABASE_READ_FAILED(190009),
    V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED(194006),
    V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED(194007);

    private final int code;

    V2NIMErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
