/*
 * Measures UDP reachability of a host and port with a native ping that makes a bounded number of
 * attempts, then reports send and receive counts, loss, total cost and round-trip times. The
 * constructor reads mHostname, mCount and mPort from the task parameters. taskRun stores the
 * native text in mResult, and aggregateResult later parses it into JSON for ReportManager.
 * aggregateResult must follow taskRun, and it reports nothing while mResult is null.
 */
package com.netease.yunxin.artemis.ArtemisTask;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.yunxin.artemis.Artemis.BaseTask;
import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback;
import com.netease.yunxin.artemis.Artemis.ReportManager;
import com.netease.yunxin.artemis.digest.ArtemisConstants;

import org.json.JSONObject;

@Keep
public class YXArtemisUdpIpv6 extends BaseTask {
    private String mResult;
    private String mHostname;
    private int mCount;
    private String mPort;

    public YXArtemisUdpIpv6(String taskId, String taskName, String taskType, int interval, JSONObject taskParamsJson,
                         String taskEntrance, String taskSessionId, int timeout, String callSdkSessionId,
                         Context applicationContext, String reportAddr,
                         YXArtemisRunTaskCallback callback

    ) {
        super(taskId, taskName, taskType, interval, taskParamsJson, taskEntrance, taskSessionId, timeout, callSdkSessionId, reportAddr, callback);

        try {
            this.mHostname = taskParamsJson.getString("hostname");
            this.mCount = taskParamsJson.getInt("count");
            // Keeps mCount within 3..10: a request for 50 probes runs 10, and 0 runs 3. If a key
            // is missing, the catch leaves the later fields at their defaults (0 or null).
            this.mCount = Math.min(this.mCount, 10);
            // 至少3次
            this.mCount = Math.max(this.mCount, 3);
            // The port stays a string; it is converted to an int only when the task runs.
            this.mPort = taskParamsJson.getString("port");
        } catch (Throwable t) {}
    }

    public native String udpPing(String host, int port, int count);

    @Override
    public void taskRun() {
        // If mPort is null or not a number, parseInt throws here and the native call is never
        // made.
        mResult = udpPing(this.mHostname, Integer.parseInt(this.mPort), this.mCount);
    }

    @Override
    public void finishTask() {

    }

    @Override
    public void aggregateResult() {
        if (mResult != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("hostname", this.mHostname);
                jsonObject.put("port", this.mPort);
            } catch (Throwable t) {

            }

            // Error path: the native message without its prefix is reported, with only host and
            // port in the JSON.
            if (mResult.startsWith(ArtemisConstants.ERROR_PREFIX)) {
                mResult = mResult.replace(ArtemisConstants.ERROR_PREFIX, "");

                ReportManager.getInstance().report(this, mResult, jsonObject.toString(), mReportAddr);
                return;
            }

            // Each comma-separated piece is read as key:value, so
            // "total_send:5,total_recv:4,packet_loss:20.0" fills three fields. Keys outside the
            // known list are dropped.
            String[] pairs = mResult.split(",");
            for (String pair : pairs) {
                // Only the first two pieces after splitting on ":" are used; anything after a
                // second colon is ignored.
                String[] keyValue = pair.split(":");
                // The catch covers a single pair, so one malformed or non-numeric value loses only
                // that field.
                try {
                    if (keyValue[0].equals("total_send")) {
                        jsonObject.put("total_send", Integer.parseInt(keyValue[1]));
                    } else if (keyValue[0].equals("total_recv")) {
                        jsonObject.put("total_recv", Integer.parseInt(keyValue[1]));
                    } else if (keyValue[0].equals("packet_loss")) {
                        jsonObject.put("packet_loss", Double.parseDouble(keyValue[1]));
                    } else if (keyValue[0].equals("cost_time")) {
                        jsonObject.put("cost_time", Integer.parseInt(keyValue[1]));
                    } else if (keyValue[0].equals("rtt_min")) {
                        jsonObject.put("rtt_min", Double.parseDouble(keyValue[1]));
                    } else if (keyValue[0].equals("rtt_avg")) {
                        jsonObject.put("rtt_avg", Double.parseDouble(keyValue[1]));
                    } else if (keyValue[0].equals("rtt_max")) {
                        jsonObject.put("rtt_max", Double.parseDouble(keyValue[1]));
                    }
                } catch (Throwable t) {}
            }

            // On success the message argument is null, and every parsed metric goes in the JSON.
            ReportManager.getInstance().report(this, null, jsonObject.toString(), mReportAddr);
        }
    }
}
