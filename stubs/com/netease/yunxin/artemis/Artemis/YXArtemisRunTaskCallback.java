/*
 * Stands in for the Artemis network-probe SDK's callback of a finished probe task.
 */
package com.netease.yunxin.artemis.Artemis;

public interface YXArtemisRunTaskCallback {
    void onTaskFinished(BaseTask task);
}
