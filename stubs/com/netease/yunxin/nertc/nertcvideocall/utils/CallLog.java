/*
 * Stands in for the call kit's log folders (nertcvideocall CallLog): NERTC's logs go under the
 * app's files folder.
 */
package com.netease.yunxin.nertc.nertcvideocall.utils;

import android.content.Context;

import java.io.File;

public final class CallLog {
    private CallLog() {
    }

    public static String getNERtcRootPath(Context context) {
        return context == null ? null : new File(context.getFilesDir(), "nertc").getAbsolutePath();
    }
}
