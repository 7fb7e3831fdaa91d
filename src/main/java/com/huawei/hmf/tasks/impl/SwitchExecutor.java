/*
 * Runs a Runnable in the way chosen by classId, which is fixed at construction. Value 0 posts it
 * through a new Handler on the main looper. Value 2 starts a fresh thread for each command. Every
 * other value runs it synchronously on the calling thread before execute returns.
 */
package com.huawei.hmf.tasks.impl;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Switch executor
 *
 */
public final class SwitchExecutor implements Executor {

    /**
     * Declared volatile, so a value stored by one thread is seen by the others.
     */
    public static volatile SwitchExecutor sDirectExecutor;

    public final int classId;

    public SwitchExecutor(int classId) {
        this.classId = classId;
    }

    @Override
    public final void execute(Runnable command) {
        switch (classId) {
            case 0:
                new Handler(Looper.getMainLooper()).post(command);
                return;
            case 1:
                command.run();
                return;
            case 2:
                new Thread(command).start();
                return;
            case 4:
                command.run();
                return;
            default:
                command.run();
                return;
        }
    }
}
