/*
 * Reads cached LBS channel information from a serialized config file. After init stores the
 * application context, getLBSInfo finds the per-appKey config directory and deserializes a map of
 * maps, allowing only java.lang/java.util classes and arrays of them or of primitives. It then
 * reads the "default" entry, takes "lbs.channel.info" from it, adds the app key to that JSON and
 * returns it. A missing file or any failure gives an empty string.
 */
package com.netease.yunxin.lite.util;

import android.content.Context;
import android.util.Log;

import com.netease.lava.webrtc.Logging;
import com.netease.yunxin.lite.annotation.Keep;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Map;

import org.json.JSONObject;

@Keep
public class OldVersionCompatUtil {
    private static final String TAG = "OldVersionCompatUtil";
    private static final String CONFIG_PATH = "nertc_config";
    public static final String TAG_LBS_INFO = "lbs.channel.info";
    public static final String TAG_DEFAULT = "default";
    private static final String CONFIG_FILE_NAME = "official_config";

    /**
     * Set by init. Until init runs it stays null, and getLBSInfo then always returns an empty
     * string.
     */
    private static Context sContext;

    public static void init(Context context){
        if(context == null){
            return;
        }
        OldVersionCompatUtil.sContext = context.getApplicationContext();
    }

    /*
     * 配置缓存目录：优先使用外部存储的 nertc_config 目录，不可用时使用缓存目录，
     * 若能由 appKey 得到子目录名，则返回其下的子目录。
     */
    private static File getConfigCacheDir(Context context,String nertcAppKey) {
        if (context == null || nertcAppKey == null) {
            return null;
        }
        // getExternalFilesDir can return null when external storage is unavailable, hence the
        // fallback to the internal cache directory.
        File parentConfigCacheDir = context.getExternalFilesDir(CONFIG_PATH);
        if (parentConfigCacheDir == null) {
            parentConfigCacheDir = context.getCacheDir();
        }
        String parentPathName = CommonUtils.getAppKeyFileName(nertcAppKey);
        // When getAppKeyFileName returns null, the parent directory itself is used, so every app
        // key then reads the same config file.
        return parentPathName != null ? new File(parentConfigCacheDir, parentPathName) : parentConfigCacheDir;
    }

    public static String getLBSInfo(String nertcAppKey) {
        File file = getConfigCacheDir(sContext, nertcAppKey);
        if (file == null) {
            return "";
        }

        file = new File(file, CONFIG_FILE_NAME);
        if (!file.exists() || !file.canRead()) {
            Logging.w(TAG, "getLBSInfo failed file:" + file.getAbsolutePath());
            return "";
        }


        ObjectInputStream is = null;
        FileInputStream fis = null;
        String channelInfo = null;
        try {
            fis = new FileInputStream(file);
            is = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Every class named in the stream passes through this check before it is
                    // loaded. A file naming any other class throws InvalidClassException, which
                    // the catch below turns into an empty result.
                    if (!isPlatformDataClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in config");
                    }
                    return super.resolveClass(desc);
                }
            };

            // skip the header fields before the config map
            is.readInt();
            is.readUTF();
            Map<String, Object> curMap = (Map<String, Object>) is.readObject();
            Map<String, Object> defaultLbs = (Map<String, Object>) curMap.get(TAG_DEFAULT);
            // The casts are unchecked. A wrong type throws ClassCastException, and a missing
            // "default" entry leaves defaultLbs null so this line throws; both are caught below.
            channelInfo = (String) defaultLbs.get(TAG_LBS_INFO);
            if (channelInfo != null) {
                JSONObject channelJson = new JSONObject(channelInfo);
                // channelInfo must parse as a JSON object. It gains an "app_key" field holding
                // nertcAppKey, which replaces any existing value under that key.
                channelJson.put("app_key", nertcAppKey);
                return channelJson.toString();
            }
        } catch (Exception e) {
            Logging.i(TAG, "getLBSInfo failed :" + Log.getStackTraceString(e));
        } finally {
            FileUtil.closeQuietly(is);
            FileUtil.closeQuietly(fis);
        }
        return "";
    }

    /**
     * Decides whether a serialized class name may be loaded. Leading '[' characters are stripped
     * from array names. A single remaining character is a primitive element type and passes,
     * "L...;" is unwrapped to the element class name, and any other array form fails. For example,
     * "[I" passes, "[[Ljava.lang.String;" becomes java.lang.String and passes, and
     * "[Lcom.example.Foo;" fails the prefix check.
     */
    private static boolean isPlatformDataClass(String name) {
        if (name == null) {
            return false;
        }
        boolean array = name.startsWith("[");
        String element = name.replaceFirst("^\\[+", "");
        if (array) {
            if (element.length() == 1) {
                return true;
            }
            if (element.startsWith("L") && element.endsWith(";")) {
                element = element.substring(1, element.length() - 1);
            } else {
                return false;
            }
        }
        return element.startsWith("java.lang.") || element.startsWith("java.util.");
    }
}
