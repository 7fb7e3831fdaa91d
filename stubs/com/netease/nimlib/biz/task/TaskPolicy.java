/*
 * Stands in for the NetEase IM SDK's sending policy of a request task (how long to wait for the
 * answer); the in-process server answers at once, so only the default is used.
 */
package com.netease.nimlib.biz.task;

public final class TaskPolicy {
    public static final TaskPolicy DEFAULT = new TaskPolicy(30_000);

    private final long timeoutMs;

    public TaskPolicy(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }
}
