/*
 * Stands in for the NetEase IM SDK's FCS download task: URL, file and listener (biz.b.f), the chat
 * room client it belongs to (0: none), the file length once known and the service's task id.
 */
package com.netease.nimlib.v2.g;

import com.netease.nimlib.net.a.a.f;

public class c extends com.netease.nimlib.biz.b.f {
    private final f listener;
    private int roomClientId;
    private volatile long length;
    private volatile long taskId;

    public c(String url, String path, f listener) {
        super(url, path);
        this.listener = listener;
    }

    public void a(int roomClientId) {
        this.roomClientId = roomClientId;
    }

    public int o() {
        return roomClientId;
    }

    public f m() {
        return listener;
    }

    public long j() {
        return length;
    }

    public void b(long length) {
        this.length = length;
    }

    public void a(long taskId) {
        this.taskId = taskId;
    }

    public long a() {
        return taskId;
    }
}
