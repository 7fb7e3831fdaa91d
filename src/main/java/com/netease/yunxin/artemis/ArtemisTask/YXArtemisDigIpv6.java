/*
 * Looks up the IPv6 (AAAA) records of one hostname through a native resolver and reports the
 * parsed result. The constructor reads the hostname from the task parameters. taskRun prepares the
 * native side and stores the resolver's raw text in mResult. aggregateResult later turns that text
 * into a JSON record and hands it to ReportManager. mResult is the only state passed between the
 * two, so aggregateResult must run after taskRun, and it does nothing while mResult is still null.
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
public class YXArtemisDigIpv6 extends BaseTask {
    private Context mContext;
    private String mResult;
    /**
     * Starts as an empty string so that, if the "hostname" parameter is missing, both dig and the
     * report still get a non-null value.
     */
    private String hostname = "";

    public YXArtemisDigIpv6(String taskId, String taskName, String taskType, int interval, JSONObject taskParamsJson,
                            String taskEntrance, String taskSessionId, int timeout, String callSdkSessionId,
                            Context applicationContext, String reportAddr,
                            YXArtemisRunTaskCallback callback
    ) {
        super(taskId, taskName, taskType, interval, taskParamsJson, taskEntrance, taskSessionId, timeout, callSdkSessionId, reportAddr, callback);
        this.mContext = applicationContext;

        try {
            // getString throws when the key is absent; the catch swallows it and hostname keeps
            // its empty default.
            hostname = taskParamsJson.getString("hostname");
        } catch (Throwable t) {
        }
    }

    /**
     * The native return code is discarded, so this always reports true.
     */
    public static boolean initialize(Context context) {
        YXArtemisDigIpv6.initialize_native(context);
        return true;
    }

    private static native int initialize_native(Context context);

    public native String dig(String host);

    @Override
    public void taskRun() {
        // Native initialization is repeated on every run rather than done once.
        initialize(this.mContext);
        mResult = dig(hostname);
    }

    @Override
    public void finishTask() {

    }

    @Override
    public void aggregateResult() {
        try {
            if (mResult != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("hostname", hostname);
                // Error path: the prefix is stripped and the rest is sent as the message, with a
                // JSON that holds only the hostname.
                if (mResult.startsWith(ArtemisConstants.ERROR_PREFIX)) {
                    mResult = mResult.replace(ArtemisConstants.ERROR_PREFIX, "");

                    ReportManager.getInstance().report(this, mResult, jsonObject.toString(), mReportAddr);
                    return;
                }
                // Newlines are removed first so the lookahead split can cut the text at every
                // "name:" while keeping that marker at the start of each piece. For example,
                // "name:a,type:CNAME,ttl:5,rr_data:b\nname:b,type:AAAA,ttl:60,rr_data:x" gives two
                // records, and only the second is AAAA.
                mResult = mResult.replace("\n", "");
                String[] records = mResult.split("(?=name:)");
                for (String record : records) {
                    // name:...,type:AAAA,ttl:...,rr_data:...
                    String[] fields = record.split(",");
                    boolean isFind = false;
                    for (String s : fields) {
                        // Needs an exact field "type:AAAA"; any other type leaves the record
                        // unused.
                        if (s != null && s.equals("type:AAAA")) {
                            // 解析AAAA记录
                            isFind = true;
                            break;
                        }
                    }

                    if (isFind == true) {
                        for (String s : fields) {
                            if (s == null || s.length() == 0) {
                                continue;
                            }

                            if (s.startsWith("name:")) {
                                String name = s.replace("name:", "");
                                jsonObject.put("name", name);
                            } else if (s.startsWith("ttl:")) {
                                String ttl = s.replace("ttl:", "");
                                // An empty ttl becomes 0. A non-numeric ttl makes parseInt throw,
                                // the outer catch swallows it, and nothing is reported at all.
                                if (ttl.length() <= 0) {
                                    ttl = "0";
                                }

                                jsonObject.put("ttl", Integer.parseInt(ttl));
                            } else if (s.startsWith("type:")) {
                                String type = s.replace("type:", "");
                                jsonObject.put("type", type);
                            } else if (s.startsWith("rr_data:")) {
                                String rr_data = s.replace("rr_data:", "");
                                jsonObject.put("rr_data", rr_data);
                            }
                        }

                        // Only the first AAAA record is copied into the JSON; later ones are
                        // ignored.
                        break;
                    }

                }

                // If no AAAA record was found, the JSON still carries only the hostname, and the
                // flattened text is passed along with it.
                ReportManager.getInstance().report(this, mResult, jsonObject.toString(), mReportAddr);
            }
        } catch (Throwable t) {
        }
    }
}
