/*
 * Pairs a listener with an executor and a classId that decides whether a finished task is
 * dispatched. TaskImpl calls onComplete from notifyListeners, or directly from addListener when
 * the task is already complete. A dispatch wraps this object and the task in a numbered Runnable
 * and hands it to the executor, so the listener runs wherever that executor places it.
 */
package com.huawei.hmf.tasks.impl;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.xiaomi.push.ag$2;
import com.xiaomi.push.bl;

import java.util.concurrent.Executor;

/**
 * Dispatches task completion to a listener on an executor.
 *
 */
public final class TaskCompleteListener {

    public final Object listener;
    public final Executor executor;
    public final Object lock = new Object();
    public final int classId;

    /**
     * Creates a listener wrapper of the given kind.
     * @param executor
     * @param listener
     * @param classId
     *
     */
    public TaskCompleteListener(SwitchExecutor executor, TaskListener listener, int classId) {
        this.classId = classId;
        this.listener = listener;
        this.executor = executor;
    }

    /**
     * Creates a wrapper for a completion listener.
     * @param executor
     * @param listener
     *
     */
    public TaskCompleteListener(SwitchExecutor executor, OnCompleteListener listener) {
        // Fixing classId at 2 lands in onComplete's default branch, so this listener is dispatched
        // on every completion, successful or not.
        this.classId = 2;
        this.listener = listener;
        this.executor = executor;
    }

    /**
     * On complete
     * @param task
     *
     */
    public final void onComplete(TaskImpl task) {
        // 0: only on failure, 1: only on success, otherwise always
        switch (classId) {
            case 0:
                if (!task.isSuccessful()) {
                    bl executor = new bl(16, this, task, false);
                    this.executor.execute(executor);
                }
                // When the condition fails, nothing reaches the executor and the listener is not
                // invoked for that outcome.
                return;
            case 1:
                if (task.isSuccessful()) {
                    ag$2 executor = new ag$2(18, this, task);
                    this.executor.execute(executor);
                }
                return;
            default:
                ag$2 executor = new ag$2(17, this, task);
                this.executor.execute(executor);
                return;
        }
    }
}
