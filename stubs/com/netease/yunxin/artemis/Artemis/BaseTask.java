/*
 * Stands in for the Artemis network-probe SDK's task: its id and report address from the probe plan,
 * and run(), which probes (taskRun), reports (aggregateResult), ends (finishTask) and tells the
 * callback.
 */
package com.netease.yunxin.artemis.Artemis;

import org.json.JSONObject;

public abstract class BaseTask {
    protected final String mTaskId;
    protected final String mReportAddr;
    private final YXArtemisRunTaskCallback callback;

    protected BaseTask(String taskId, String taskName, String taskType, int interval, JSONObject taskParamsJson,
                       String taskEntrance, String taskSessionId, int timeout, String callSdkSessionId,
                       String reportAddr, YXArtemisRunTaskCallback callback) {
        this.mTaskId = taskId;
        this.mReportAddr = reportAddr;
        this.callback = callback;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public abstract void taskRun();

    public abstract void finishTask();

    public abstract void aggregateResult();

    public void run() {
        taskRun();
        aggregateResult();
        finishTask();
        if (callback != null) callback.onTaskFinished(this);
    }
}
