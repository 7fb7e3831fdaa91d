/*
 * Stands in for the NetEase IM SDK's sending policy of a request task (how long to wait for the
 * answer); the in-process server answers at once, so only the default is used and nothing reads it.
 */
package com.netease.nimlib.biz.task;

public final class TaskPolicy {
    public static final TaskPolicy DEFAULT = new TaskPolicy();

    private TaskPolicy() {
    }
}
