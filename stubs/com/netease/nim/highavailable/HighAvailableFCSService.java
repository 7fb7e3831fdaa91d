/*
 * Stands in for NetEase's HighAvailable FCS file service (a native library, not here). It uploads a
 * local file into the IM cloud's file store (ImServer.files) and answers its URL, downloads a URL
 * over HTTP into a file with progress, and answers a resource URL lookup with the URL itself (the
 * store makes no thumbnails or covers). Transfers run one at a time on the service's own thread and
 * report through their callbacks; a stopped transfer ends with kCancel.
 */
package com.netease.nim.highavailable;

import com.netease.nim.highavailable.enums.HAvailableDownloadAuthType;
import com.netease.nim.highavailable.enums.HAvailableFCSDownloadType;
import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.server.ImServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class HighAvailableFCSService {
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> new Thread(r, "fcs_service"));
    private final AtomicLong ids = new AtomicLong();
    private final Set<Long> stopped = ConcurrentHashMap.newKeySet();
    private volatile String refer;
    private volatile String ua;

    public long upload(String path, String mimeType, String sceneKey, int timeoutSeconds, String targetId, boolean forceUpload, FCSUploadCallback callback) {
        long id = ids.incrementAndGet();
        worker.execute(() -> {
            File file = path == null ? null : new File(path);
            if (stopped.remove(id)) {
                callback.onUploadResult(HAvailableFCSErrorCode.kCancel, 0, "upload stopped");
            } else if (file == null || !file.isFile()) {
                callback.onUploadResult(HAvailableFCSErrorCode.kError, 404, "no such file: " + path);
            } else {
                try {
                    callback.onUploadResult(HAvailableFCSErrorCode.kOK, 200, ImServer.get().files.put(file.getName(), Files.readAllBytes(file.toPath())));
                } catch (IOException e) {
                    callback.onUploadResult(HAvailableFCSErrorCode.kError, 0, String.valueOf(e));
                }
            }
        });
        return id;
    }

    public long download(String url, String path, int timeoutSeconds, HAvailableFCSDownloadType type, int width, int height, FCSDownloadCallback callback) {
        long id = ids.incrementAndGet();
        worker.execute(() -> {
            HashMap<String, String> headers = new HashMap<>();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeoutSeconds * 1000);
                connection.setReadTimeout(timeoutSeconds * 1000);
                if (refer != null) connection.setRequestProperty("Referer", refer);
                if (ua != null) connection.setRequestProperty("User-Agent", ua);
                int httpCode = connection.getResponseCode();
                if (httpCode != 200) {
                    callback.onDownloadResult(HAvailableFCSErrorCode.kError, httpCode, path, headers);
                    return;
                }
                long total = connection.getContentLengthLong();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        if (stopped.remove(id)) {
                            callback.onDownloadResult(HAvailableFCSErrorCode.kCancel, httpCode, path, headers);
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        callback.onDownloadProgress(done, total);
                    }
                }
                callback.onDownloadResult(HAvailableFCSErrorCode.kOK, httpCode, path, headers);
            } catch (IOException e) {
                callback.onDownloadResult(HAvailableFCSErrorCode.kError, 0, path, headers);
            }
        });
        return id;
    }

    public void getResourceInfo(String url, int type, int width, int height, FcsGetResourceInfoCallback callback) {
        HAvailableFCSErrorCode code = url.isEmpty() ? HAvailableFCSErrorCode.kInvalidTag : HAvailableFCSErrorCode.kOK;
        worker.execute(() -> callback.onGetResourceInfo(code.getValue(), url, new HashMap<>()));
    }

    public void stopUpload(long id) {
        stopped.add(id);
    }

    public void stopDownload(long id) {
        stopped.add(id);
    }

    /** The app (chat room) a transfer is for; the one store here serves every app. */
    public void setAppInfo(String key, String value) {
    }

    /** How downloads prove themselves; the store here serves its files to anyone. */
    public void setAuthType(HAvailableDownloadAuthType type) {
    }

    public void setUA(String refer, String ua) {
        this.refer = refer;
        this.ua = ua;
    }

    /** Stops the service's thread; transfers queued behind the running one are dropped. */
    public void release() {
        worker.shutdownNow();
    }
}
