/* Stand-in for Heytap (OPPO) push's IDataMessageCallBackService (the push SDK is not served here). */
package com.heytap.msp.push.callback;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;

public interface IDataMessageCallBackService {
    void processMessage(Context context, DataMessage message);
}
