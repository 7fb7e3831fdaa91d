/*
 * Stands in for the call kit's result (nertcvideocall CommonResult): a code, its message and the
 * data. 200 (the IM server's) and 0 (the kit's own) are success; toCallResult gives the kit's
 * form, where a success is 0.
 */
package com.netease.yunxin.nertc.nertcvideocall.bean;

public class CommonResult<T> {
    public final int code;
    public final String msg;
    public final Throwable exception;
    public final T data;

    public CommonResult(int code, String msg) {
        this(code, msg, null, null);
    }

    public CommonResult(int code, String msg, Throwable exception, T data) {
        this.code = code;
        this.msg = msg;
        this.exception = exception;
        this.data = data;
    }

    public boolean isSuccessful() {
        return code == 200 || code == 0;
    }

    public CommonResult<T> toCallResult() {
        return code == 200 ? new CommonResult<>(0, msg, exception, data) : this;
    }

    @Override
    public String toString() {
        return "CommonResult{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
