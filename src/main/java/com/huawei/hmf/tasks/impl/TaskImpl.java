/*
 * Holds a task's result or exception and the listeners waiting on it, with all access guarded by
 * lock. addListener queues a listener while the task is incomplete, and calls it at once after
 * completion. notifyListeners calls each queued listener in order while still holding lock. A task
 * counts as successful only when it is completed and has no exception. getResult rethrows a stored
 * exception wrapped in RuntimeException.
 */
package com.huawei.hmf.tasks.impl;

import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;

/**
 * TaskImpl
 *
 */
public final class TaskImpl extends Task {

    public Object result;
    public Exception exception;
    public boolean completed;
    public final Object lock = new Object();
    public ArrayList<TaskCompleteListener> listeners = new ArrayList<TaskCompleteListener>();

    /**
     * Add complete listener
     * @param listener
     *
     */
    public final void addListener(TaskCompleteListener listener) {
        boolean completedCount;
        synchronized (this.lock) {
            // The inner lock is reentrant. Reading completed and adding the listener happen under
            // one hold of lock, so notifyListeners cannot interleave between them.
            synchronized (this.lock) {
                completedCount = this.completed;
            }
            if (!completedCount) {
                this.listeners.add(listener);
            }
        }
        // The immediate call runs outside lock, using the completed value read above.
        if (completedCount) {
            listener.onComplete(this);
        }
    }

    /**
     * notify complete listeners
     */
    public final void notifyListeners() {
        synchronized (lock) {
            ArrayList<TaskCompleteListener> copy = listeners;
            int size = copy.size();
            for (int i = 0; i < size; i++) {
                try {
                    copy.get(i).onComplete(this);
                } catch (RuntimeException e) {
                    // A RuntimeException from a listener propagates unchanged, and a checked one
                    // is wrapped. Either way the loop stops, later listeners are skipped, and
                    // listeners is not cleared.
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // Clearing the list releases the wrappers once they have all been called.
            listeners = null;
        }
    }

    @Override
    public final Object getResult() {
        synchronized (this.lock) {
            if (this.exception != null) {
                throw new RuntimeException(this.exception);
            }
            return this.result;
        }
    }

    @Override
    public final Exception getException() {
        Exception exception;
        synchronized (this.lock) {
            exception = this.exception;
        }
        return exception;
    }

    @Override
    public final boolean isSuccessful() {
        boolean z;
        synchronized (this.lock) {
            z = this.completed && this.exception == null;
        }
        return z;
    }
}
