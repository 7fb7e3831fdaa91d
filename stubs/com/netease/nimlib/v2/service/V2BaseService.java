/*
 * Stands in for the NetEase IM SDK's base of its V2 service implementations. NIMClient hands a
 * service out through proxy(): each call gets a new transaction(), a ResponseCallback made of the
 * call's own V2NIMSuccessCallback and V2NIMFailureCallback arguments, which the implementation (or
 * the request it sends) replies on; answer() replies with what the in-process IM server answers
 * or with its refusal.
 */
package com.netease.nimlib.v2.service;

import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.server.ImServer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public abstract class V2BaseService {
    private static final ThreadLocal<ResponseCallback> current = new ThreadLocal<>();

    /** The reply of the API call running on this thread. */
    protected ResponseCallback transaction() {
        return current.get();
    }

    /** A request to the in-process IM server; what it returns is the API call's result. */
    protected interface ServerCall {
        Object ask() throws ImServer.Failure;
    }

    /** Replies to the API call running with the server's answer, or with the code and text of its refusal. */
    protected void answer(ServerCall call) {
        try {
            transaction().setResult(call.ask()).reply();
        } catch (ImServer.Failure e) {
            transaction().setError(e.code, e.getMessage()).reply();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T proxy(Class<T> api, V2BaseService impl) {
        return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            V2NIMSuccessCallback<Object> success = null;
            V2NIMFailureCallback failure = null;
            for (Object arg : args != null ? args : new Object[0]) {
                if (arg instanceof V2NIMSuccessCallback) success = (V2NIMSuccessCallback<Object>) arg;
                if (arg instanceof V2NIMFailureCallback) failure = (V2NIMFailureCallback) arg;
            }
            ResponseCallback outer = current.get();
            current.set(new ResponseCallback(success, failure));
            try {
                return method.invoke(impl, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            } finally {
                current.set(outer);
            }
        }));
    }
}
