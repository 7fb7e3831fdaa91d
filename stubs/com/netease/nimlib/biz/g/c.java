/*
 * Stands in for the NetEase IM SDK's send task that a caller completes with its own answer handler.
 */
package com.netease.nimlib.biz.g;

import com.netease.nimlib.biz.request.BaseRequest2;

public abstract class c extends d {
    public c(BaseRequest2 request) {
        super(request);
    }
}
