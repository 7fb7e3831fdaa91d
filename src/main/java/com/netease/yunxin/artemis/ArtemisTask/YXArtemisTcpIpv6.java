/*
 * Measures TCP reachability of a host and port with a native ping that makes a bounded number of
 * attempts, then reports send and receive counts, loss, total cost and round-trip times. The
 * constructor reads hostname, count and port from the task parameters. taskRun stores the native
 * text in mResult, and aggregateResult later parses it into JSON for ReportManager.
 * aggregateResult must therefore follow taskRun, and it skips reporting while mResult is null.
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
public class YXArtemisTcpIpv6 extends BaseTask {
    private String mResult;
    private String hostname;
    private int count;
    private String port;

    public YXArtemisTcpIpv6(String taskId, String taskName, String taskType, int interval, JSONObject taskParamsJson,
                         String taskEntrance, String taskSessionId, int timeout, String callSdkSessionId,
                         Context applicationContext, String reportAddr,
                         YXArtemisRunTaskCallback callback

    ) {
        super(taskId, taskName, taskType, interval, taskParamsJson, taskEntrance, taskSessionId, timeout, callSdkSessionId, reportAddr, callback);

        try {
            this.hostname = taskParamsJson.getString("hostname");
            this.count = taskParamsJson.getInt("count");
            // Clamps count to the range 3..10: 20 becomes 10, 1 becomes 3, and 5 stays 5. If a key
            // is missing, the catch stops parsing there, and the later fields keep count 0 and
            // port null.
            this.count = Math.min(this.count, 10);
            // 至少3次
            this.count = Math.max(this.count, 3);
            // The port is kept as a string, both for the report and for the int conversion done
            // only in taskRun.
            this.port = taskParamsJson.getString("port");
        } catch (Throwable t) {
        }
    }

    public native String tcpPing(String host, int port, int count);

    @Override
    public void taskRun() {
        // A missing or non-numeric port makes Integer.parseInt throw here, before the native call.
        mResult = tcpPing(this.hostname, Integer.parseInt(this.port), this.count);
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
                jsonObject.put("hostname", this.hostname);
                jsonObject.put("port", this.port);
            } catch (Throwable t) {

            }

            // Error path: the message without its prefix is reported, with only hostname and port
            // in the JSON.
            if (mResult.startsWith(ArtemisConstants.ERROR_PREFIX)) {
                mResult = mResult.replace(ArtemisConstants.ERROR_PREFIX, "");

                ReportManager.getInstance().report(this, mResult, jsonObject.toString(), mReportAddr);
                return;
            }

            // Expects comma-separated key:value pairs. For example,
            // "total_send:3,total_recv:2,packet_loss:33.3,rtt_avg:12.5" gives total_send 3,
            // total_recv 2, packet_loss 33.3 and rtt_avg 12.5. Unknown keys are ignored.
            String[] pairs = mResult.split(",");
            for (String pair : pairs) {
                String[] keyValue = pair.split(":");
                // The try is per pair, so a pair with no value (an index error) or with a bad
                // number is skipped alone and the other fields are still kept.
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

            // A successful run is reported with a null message; all measured values travel in the
            // JSON.
            ReportManager.getInstance().report(this, null, jsonObject.toString(), mReportAddr);
        }
    }
}
