/*
 * Stands in for the NetEase IM SDK's misc service. The SDK keeps its files on the device under
 * <app cache dir>/nim, one folder a DirCacheFileType (its name in lower case: image, audio, video,
 * thumb, file, log; the log folder holds NimLogger's nim_sdk.log). Sizes and clearing walk the
 * folders of the types asked, taking the files last changed in the time range asked; the log
 * upload puts the log into the IM server's file store (ImServer.files) and answers its URL (no log
 * yet: 194006). Answers reach the callback on the main thread.
 */
package com.netease.nimlib.misc;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.misc.DirCacheFileType;
import com.netease.nimlib.sdk.misc.MiscService;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.server.ImServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

public final class MiscServiceImpl implements MiscService {
    private static final MiscServiceImpl instance = new MiscServiceImpl();

    private MiscServiceImpl() {
    }

    public static MiscServiceImpl get() {
        return instance;
    }

    /** The SDK's folder of that type of file on the device. */
    public static File dir(DirCacheFileType type) {
        return new File(new File(NimCore.getContext().getCacheDir(), "nim"), type.name().toLowerCase(Locale.ROOT));
    }

    /** The SDK's log file. */
    public static File logFile() {
        return new File(dir(DirCacheFileType.LOG), "nim_sdk.log");
    }

    @Override
    public InvocationFuture<Long> getSizeOfDirCache(List<DirCacheFileType> fileTypes, long startTime, long endTime) {
        long[] size = {0};
        walk(fileTypes, startTime, endTime, file -> size[0] += file.length());
        NimCore.Future<Long> future = new NimCore.Future<>();
        future.succeed(size[0]);
        return future;
    }

    @Override
    public InvocationFuture<Void> clearDirCache(List<DirCacheFileType> fileTypes, long startTime, long endTime) {
        walk(fileTypes, startTime, endTime, File::delete);
        NimCore.Future<Void> future = new NimCore.Future<>();
        future.succeed(null);
        return future;
    }

    @Override
    public InvocationFuture<String> getSdkLogUpload(boolean flag, String name, String extra) {
        NimCore.Future<String> future = new NimCore.Future<>();
        try {
            future.succeed(ImServer.get().files.put(logFile().getName(), Files.readAllBytes(logFile().toPath())));
        } catch (IOException e) {
            future.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED.getCode());
        }
        return future;
    }

    private static void walk(List<DirCacheFileType> fileTypes, long startTime, long endTime, Consumer<File> action) {
        for (DirCacheFileType type : new LinkedHashSet<>(fileTypes)) walk(dir(type), startTime, endTime, action);
    }

    private static void walk(File dir, long startTime, long endTime, Consumer<File> action) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file, startTime, endTime, action);
            } else if (file.lastModified() >= startTime && (endTime <= 0 || file.lastModified() <= endTime)) {
                action.accept(file);
            }
        }
    }
}
