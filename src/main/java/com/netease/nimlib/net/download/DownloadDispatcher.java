/*
 * Turns download callbacks for a key into listener calls on every DownloadTask that
 * DownloadTaskManager holds under that key, skipping canceled tasks and tasks without a listener.
 * Task lists are fetched on the calling thread, but listeners run later on one shared handler,
 * where their exceptions are logged and go no further. Progress is throttled to one dispatch per
 * 200 ms. On success, the task hosts are reported to DownloadReporter before onOK is posted.
 */
package com.netease.nimlib.net.download;

import android.os.Handler;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.net.transfer.report.DownloadReporter;
import com.netease.nimlib.thread.handler.HandlerFactory;
import com.netease.nimlib.util.TimeUtil;

import java.util.HashSet;
import java.util.List;

/**
 * 下载事件通知
 */
class DownloadDispatcher implements DownloadCallback {

    /**
     * Static, so every dispatcher posts to the same handler queue, and callbacks from all
     * downloads run in the order they were posted.
     */
    private static final Handler mainHandler = HandlerFactory.createHandler(NimCore.getContext());

    /**
     * Shared by every key this dispatcher handles, so the 200 ms throttle applies per dispatcher,
     * not per key.
     */
    private long lastProgressTime = 0;

    private String taskKey, filePath;

    public DownloadDispatcher(String taskKey, String filePath) {
        this.taskKey = taskKey;
        this.filePath = filePath;
    }

    private void notifyExpire(final String key, final String reason) {
        final List<DownloadTask> tasks = getTasks(key);
        // A null list means no task waits on this key, so nothing is posted.
        if (tasks == null) {
            return;
        }
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    // Canceled tasks are skipped here because cancel() has already told their
                    // listener through onCancel.
                    if (!task.isCanceled() && task.getListener() != null) {
                        task.getListener().onExpire(task, reason);
                    }
                }
            }
        });
    }

    private void notifyProgress(final String key, final long progress) {
        long curTime = TimeUtil.now();
        // Drops updates that arrive within 200 ms of the last dispatched one. With updates at t,
        // t+150 and t+210 ms, only t and t+210 reach listeners, so the last progress value may
        // never be delivered.
        if (curTime - lastProgressTime < 200) {
            return;
        }

        final List<DownloadTask> tasks = getTasks(key);
        if (tasks == null) {
            return;
        }
        // The timestamp advances only when there are tasks to notify, so a key with no tasks does
        // not use up the throttle window.
        this.lastProgressTime = curTime;
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (!task.isCanceled() && task.getListener() != null) {
                        task.getListener().onProgress(task, progress);
                    }
                }

                // 更新进度
                DownloadTaskExtra taskExtra = DownloadTaskManager.getInstance().getTaskExtra(key);
                // Also records the progress on the key's DownloadTaskExtra, if the manager still
                // has one when this runnable runs.
                if (taskExtra != null) {
                    taskExtra.setProgress(progress);
                }
            }
        });
    }

    private List<DownloadTask> getTasks(String key) {
        return DownloadTaskManager.getInstance().getTasks(key);
    }

    @Override
    public void onDownloadStart(String key) {
        notifyStart(key);
    }

    @Override
    public void onDownloadOk(String key) {
        notifyOk(key);
    }

    @Override
    public void onDownloadFail(String key, String errorMsg) {
        notifyFail(key, errorMsg);
    }

    @Override
    public void onDownloadLength(String key, long total) {
        notifyGetLength(key, total);
    }

    private void notifyStart(final String key) {
        final List<DownloadTask> tasks = getTasks(key);

        if (tasks == null) {
            return;
        }

        runOnHandler(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (!task.isCanceled() && task.getListener() != null) {
                        task.getListener().onStart(task);
                    }
                }
            }
        });
    }

    @Override
    public void onDownloadProgress(String key, long total) {
        notifyProgress(key, total);
    }

    @Override
    public void onDownloadExpire(String key, String msg) {
        notifyExpire(key, msg);
    }

    /**
     * Reports each distinct task getKey() value under filePath. All but the last go to addHost and
     * the last goes to finishHost, so keys {a, a, b} give one addHost and one finishHost, with
     * HashSet order deciding which is last. An empty list reports nothing.
     */
    private synchronized void reportHosts(final String key, List<DownloadTask> tasks) {
        HashSet<String> hostSet = new HashSet<>();
        for (int i = 0; i < tasks.size(); i++) {
            hostSet.add(tasks.get(i).getKey());
        }
        int index = 0;
        for (String host : hostSet) {
            index += 1;
            if (index == hostSet.size()) {
                DownloadReporter.finishHost(filePath, host);
            } else {
                DownloadReporter.addHost(filePath, host);
            }
        }
    }

    private void notifyGetLength(final String key, final long length) {
        final List<DownloadTask> tasks = getTasks(key);
        if (tasks == null) {
            return;
        }

        runOnHandler(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (!task.isCanceled() && task.getListener() != null) {
                        task.getListener().onGetLength(task, length);
                    }
                }
            }
        });
    }

    private void notifyOk(final String key) {
        List<DownloadTask> tasks = getTasks(key);
        if (tasks == null) {
            return;
        }
        // Runs synchronously on the calling thread, so host reporting finishes before onOK is even
        // queued.
        reportHosts(key, tasks);
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (!task.isCanceled() && task.getListener() != null) {
                        task.getListener().onOK(task);
                    }
                }
            }
        });
    }

    private void notifyFail(final String key, final String errorMsg) {
        final List<DownloadTask> tasks = getTasks(key);
        if (tasks == null) {
            return;
        }

        runOnHandler(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (!task.isCanceled() && task.getListener() != null) {
                        task.getListener().onFail(task, errorMsg);
                    }
                }
            }
        });
    }

    /**
     * If a listener throws, the remaining listeners in that batch are skipped, and the error is
     * only logged at debug level instead of reaching the handler's thread.
     */
    private void runOnHandler(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (Throwable e) {
                    NimLogger.d("RES", "download listener exception: " + e.getMessage());
                }
            }
        });
    }
}
