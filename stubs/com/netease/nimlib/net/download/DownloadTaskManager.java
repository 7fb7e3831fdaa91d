/*
 * Stands in for the NetEase IM SDK's plain (CDN) downloader: the tasks waiting on each key (the
 * file a download goes to) and the key's extra state. download() adds a task to its key; the first
 * task of a key starts the download on the downloader's thread: an HTTP GET of the task's URL (its
 * headers and timeout) into a part file, renamed to the key once whole, with the events reported
 * through a DownloadDispatcher. The key's tasks are dropped when it ends.
 */
package com.netease.nimlib.net.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadTaskManager {
    private static final DownloadTaskManager instance = new DownloadTaskManager();
    private final Map<String, List<DownloadTask>> tasks = new ConcurrentHashMap<>();
    private final Map<String, DownloadTaskExtra> extras = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> new Thread(r, "nim_download"));

    public static DownloadTaskManager getInstance() {
        return instance;
    }

    public List<DownloadTask> getTasks(String key) {
        return tasks.get(key);
    }

    public DownloadTaskExtra getTaskExtra(String key) {
        return extras.get(key);
    }

    public synchronized void download(DownloadTask task) {
        List<DownloadTask> waiting = tasks.get(task.getKey());
        if (waiting != null) {
            waiting.add(task);
            return;
        }
        waiting = new CopyOnWriteArrayList<>();
        waiting.add(task);
        tasks.put(task.getKey(), waiting);
        extras.put(task.getKey(), new DownloadTaskExtra());
        worker.execute(() -> run(task));
    }

    private void run(DownloadTask task) {
        String key = task.getKey();
        DownloadDispatcher dispatcher = new DownloadDispatcher(key, key);
        File part = new File(key + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setConnectTimeout(task.getTimeout());
            connection.setReadTimeout(task.getTimeout());
            for (Map.Entry<String, String> header : task.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                dispatcher.onDownloadFail(key, "http " + code);
                return;
            }
            dispatcher.onDownloadStart(key);
            dispatcher.onDownloadLength(key, connection.getContentLengthLong());
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    dispatcher.onDownloadProgress(key, done);
                }
            }
            if (!part.renameTo(new File(key))) throw new IOException("can't move the file to " + key);
            dispatcher.onDownloadOk(key);
        } catch (IOException e) {
            part.delete();
            dispatcher.onDownloadFail(key, String.valueOf(e));
        } finally {
            synchronized (this) {
                tasks.remove(key);
                extras.remove(key);
            }
        }
    }
}
