/*
 * Stands in for the Artemis network-probe SDK's reporter: each probe's result (an error text or
 * null, and its JSON) for the report address; NetEase's report service can't be reached here, so
 * the reports are kept, newest last, and logged.
 */
package com.netease.yunxin.artemis.Artemis;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ReportManager {
    private static final ReportManager instance = new ReportManager();
    private final List<String[]> reports = new ArrayList<>();

    public static ReportManager getInstance() {
        return instance;
    }

    public synchronized void report(BaseTask task, String error, String json, String reportAddr) {
        reports.add(new String[]{task.getTaskId(), error, json, reportAddr});
        Log.i("Artemis", "report " + task.getTaskId() + " to " + reportAddr + ": " + error + " " + json);
    }

    /** The reports made, each {task id, error, JSON, report address}. */
    public synchronized List<String[]> reports() {
        return new ArrayList<>(reports);
    }
}
