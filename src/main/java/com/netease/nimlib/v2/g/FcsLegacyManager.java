/*
 * Bridges the app's file upload, download and resource-URL requests to a HighAvailableFCSService,
 * bringing that service up lazily the first time any request needs it. Every public entry checks
 * isInit(); if the service is not ready it calls init() with a continuation, and the request runs
 * once init reports back. Initialisation runs on a dedicated handler thread, serialised by a
 * one-permit semaphore. It also registers a callback through which the service sends its own
 * protocol requests back out over the app's send queue. Download tasks and per-room app info are
 * tracked by room client id, so removing the last room client tears the service down.
 */
package com.netease.nimlib.v2.g;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.netease.nim.highavailable.FCSChannelResponseCallback;
import com.netease.nim.highavailable.FCSCustomAuthTokenCallback;
import com.netease.nim.highavailable.FCSDownloadCallback;
import com.netease.nim.highavailable.FcsGetResourceInfoCallback;
import com.netease.nim.highavailable.HighAvailableFCSCallback;
import com.netease.nim.highavailable.HighAvailableFCSService;
import com.netease.nim.highavailable.HighAvailableObject;
import com.netease.nim.highavailable.enums.HAvailableDownloadAuthType;
import com.netease.nim.highavailable.enums.HAvailableFCSChannelFunID;
import com.netease.nim.highavailable.enums.HAvailableFCSDownloadType;
import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.biz.d.misc.GetOriginalUrlRequest;
import com.netease.nimlib.biz.d.misc.l;
import com.netease.nimlib.biz.e.e.h;
import com.netease.nimlib.biz.e.e.i;
import com.netease.nimlib.biz.e.e.j;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.e_2;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.net.a.b.c_2;
import com.netease.nimlib.plugin.interact.IV2ChatRoomInteract;
import com.netease.nimlib.report.b.m;
import com.netease.nimlib.report.o;
import com.netease.nimlib.sdk.FcsDownloadAuthStrategy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

public class FcsLegacyManager extends com.netease.nimlib.biz.b.b {

    /**
     * Every listener and init callback is posted here, so callers always hear results on the main
     * looper and never on the service's threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Handler obtained under the name "v2_fcs_handler"; initPri and unInitPri are both posted to
     * it, so they run one after another in posting order.
     */
    private final Handler fcsHandler = com.netease.nimlib.d.b.a.c().a("v2_fcs_handler");
    private HighAvailableFCSService fcsService = null;
    private f serviceHolder = null;
    /**
     * One permit. initPri takes it and it is only given back once init is known to be finished, so
     * a second initPri waits instead of starting a parallel init.
     */
    private Semaphore initLock = new Semaphore(1);
    /**
     * Room client whose app info is current; 0 means none, and then addSendTask uses the default
     * send queue instead of the chat-room plugin.
     */
    private int roomClientId;
    /**
     * Downloads still running, grouped by room client id, so a(int) can stop all of a room's
     * downloads at once; onDownloadResult removes each task as it ends.
     */
    private final Map<Integer, List<c>> downloadTasks = new ConcurrentHashMap<>();
    /**
     * Key/value app info per room client id; the entry for roomClientId is pushed to the service
     * on init and whenever the current room changes.
     */
    private final Map<Integer, Pair<String, String>> appInfos = new ConcurrentHashMap<>();

    public FcsLegacyManager() {
        serviceHolder = new f();
    }

    /**
     * Ready only when serviceHolder.c() holds and a service instance has been captured; a holder
     * that reports ready before fcsService is read still counts as not initialised.
     */
    public boolean isInit() {
        boolean init = serviceHolder.c() && (fcsService != null);
        NimLogger.d("V2FCSLegacyManager", "V2_FCS_INIT isInit  " + init);
        return init;
    }

    /**
     * Quick paths answer the callback on the calling thread; only the slow path answers later on
     * the main looper. Callers must not assume which thread they get.
     */
    public void init(com.netease.nimlib.d.a_2<Boolean> callback) {
        NimLogger.d("V2FCSLegacyManager", "start init");
        // When e_2.r() is false, init fails at once with false and nothing is posted.
        if (!e_2.r()) {
            NimLogger.d("V2FCSLegacyManager", "enableFcs not open");
            if (callback != null) {
                callback.onCallback(false);
            }
            return;
        }

        // Refresh the cached service before the check, because the holder may have finished an
        // init started by an earlier call.
        fcsService = serviceHolder.e();
        if (serviceHolder.c() && (fcsService != null)) {//已经初始化
            NimLogger.d("V2FCSLegacyManager", "already init");
            if (callback != null) {
                callback.onCallback(true);
            }
            return;
        }

        // Real init is moved off the caller's thread onto fcsHandler.
        fcsHandler.post(new Runnable() {
            @Override
            public void run() {
                initPri(callback);
            }
        });
    }

    /**
     * On the happy path the semaphore permit taken here is not released in this method but in
     * onInitCallback, after the service instance and config are in place.
     */
    private void initPri(com.netease.nimlib.d.a_2<Boolean> callback) {
        NimLogger.d("V2FCSLegacyManager", "start initPri");
        // If the wait is interrupted, the method carries on without holding the permit.
        try {
            initLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Check again while holding the lock: an init queued earlier may have completed while this
        // one was waiting, and then it just reports true.
        fcsService = serviceHolder.e();
        if (serviceHolder.c() && (fcsService != null)) {//已经初始化
            NimLogger.d("V2FCSLegacyManager", "initPri already init");
            initLock.release();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    NimLogger.d("V2FCSLegacyManager", "already init, post callback");
                    if (callback != null) {
                        callback.onCallback(true);
                    }
                }
            });
            return;
        }

        // Retry loading the native library before asking the holder to start the service, in case
        // an earlier load failed.
        if (!HighAvailableObject.isLoadLibSuccess()) {
            NimLogger.d("V2FCSLegacyManager", "init load lib failed,retry");
            HighAvailableObject.loadLibrary();
        }

        NimLogger.d("V2FCSLegacyManager", "start initFCSService");
        // This callback object stays registered with the service for its lifetime; besides
        // reporting init, it serves token and channel requests that the service raises later.
        serviceHolder.a(new HighAvailableFCSCallback() {
            // With no FcsDownloadAuthStrategy configured through e_2.s(), the token is null;
            // otherwise the strategy builds it from the original URL.
            @Override
            public void getCustomAuthToken(String originUrl, FCSCustomAuthTokenCallback authTokenCallback) {
                NimLogger.debug("V2FCSLegacyManager", "getCustomAuthToken: url = " + originUrl);
                FcsDownloadAuthStrategy strategy = e_2.s();
                if (strategy == null) {
                    authTokenCallback.onToken(null);
                } else {
                    authTokenCallback.onToken(strategy.getCustomAuthToken(originUrl));
                }
            }

            // Each known function id wraps the raw body in its request type and sends it through
            // addSendTask. The reply goes back with the same fun_id and sn: code 200 and the
            // server body when res.isSuccess() is true, otherwise res.getResCode() and no body.
            @Override
            public void fcsChannelRequest(HAvailableFCSChannelFunID fun_id, int code, long sn, byte[] body, FCSChannelResponseCallback response) {
                NimLogger.d("V2FCSLegacyManager", "fcsChannelRequest: fun_id = " + fun_id.getValue() + ", code = " + code + ", sn = " + sn);
                switch (fun_id) {
                    case kGET_SAFE_URL: {
                        // A missing body is answered at once with 414 and no body, and nothing is
                        // sent.
                        if (body == null) {
                            NimLogger.debug("V2FCSLegacyManager", "[SID 6,CID 22] request body == null,error code = 414");
                            response.fcsChannelResponse(fun_id.getValue(), 414, sn, null);
                            return;
                        }
                        final int value = fun_id.getValue();
                        GetOriginalUrlRequest request = new GetOriginalUrlRequest(body);
                        // The reply arrives asynchronously on the send task's callback, not on
                        // this thread.
                        addSendTask(new com.netease.nimlib.biz.g.c(request) {
                            @Override
                            public void a(BaseResponse res) {
                                if (res.isSuccess()) {
                                    byte[] body = ((h) res).b();
                                    NimLogger.d("V2FCSLegacyManager", "[SID 6,CID 22] response: fun_id = " + value + ", code = " + res + ", sn = " + sn + ", body.length = " + (body == null ? null : body.length));
                                    response.fcsChannelResponse(fun_id.getValue(), 200, sn, body);
                                } else {
                                    NimLogger.d("V2FCSLegacyManager", "[SID 6,CID 22] response: fun_id = " + value + ", code = " + res + ", sn = " + sn + ", body = " + null);
                                    response.fcsChannelResponse(fun_id.getValue(), res.getResCode(), sn, null);
                                }
                            }
                        });
                        break;
                    }
                    case kFILE_QUICK_TRANSFER: {
                        if (body == null) {
                            NimLogger.debug("V2FCSLegacyManager", "[SID 6,CID 18] request body == null,error code = 414");
                            response.fcsChannelResponse(fun_id.getValue(), 414, sn, null);
                            return;
                        }
                        final int value = fun_id.getValue();
                        com.netease.nimlib.biz.d.e.b request = new com.netease.nimlib.biz.d.e.b(body);
                        addSendTask(new com.netease.nimlib.biz.g.c(request) {
                            @Override
                            public void a(BaseResponse res) {
                                if (res.isSuccess()) {
                                    byte[] body = ((j) res).c();
                                    NimLogger.d("V2FCSLegacyManager", "[SID 6,CID 18] response: fun_id = " + value + ", code = " + res + ", sn = " + sn + ", body.length = " + (body == null ? null : body.length));
                                    response.fcsChannelResponse(fun_id.getValue(), 200, sn, body);
                                } else {
                                    NimLogger.d("V2FCSLegacyManager", "[SID 6,CID 18] response: fun_id = " + value + ", code = " + res + ", sn = " + sn + ", body = " + null);
                                    response.fcsChannelResponse(fun_id.getValue(), res.getResCode(), sn, null);
                                }
                            }
                        });
                        break;
                    }
                    case kFCS_AUTHORIZATION: {
                        if (body == null) {
                            NimLogger.debug("V2FCSLegacyManager", "[SID 6,CID 29] request body == null,error code = 414");
                            response.fcsChannelResponse(fun_id.getValue(), 414, sn, null);
                            return;
                        }
                        final int value = fun_id.getValue();
                        com.netease.nimlib.biz.d.e.e request = new com.netease.nimlib.biz.d.e.e(body);
                        addSendTask(new com.netease.nimlib.biz.g.c(request) {
                            @Override
                            public void a(BaseResponse res) {
                                if (res.isSuccess()) {
                                    byte[] body = ((com.netease.nimlib.biz.e.e.d) res).a();
                                    NimLogger.d("V2FCSLegacyManager", "[SID 6,CID 29] response: fun_id = " + value + ", code = " + res + ", sn = " + sn + ", body.length = " + (body == null ? null : body.length));
                                    response.fcsChannelResponse(fun_id.getValue(), 200, sn, body);
                                } else {
                                    NimLogger.d("V2FCSLegacyManager", "[SID 6,CID 29] response: fun_id = " + value + ", code = " + res + ", sn = " + sn + ", body = " + null);
                                    response.fcsChannelResponse(fun_id.getValue(), res.getResCode(), sn, null);
                                }
                            }
                        });
                        break;
                    }
                    case kFCS_BACK_SOURCE_TOKEN: {
                        if (body == null) {
                            NimLogger.debug("V2FCSLegacyManager", "[SID 6,CID 30] request body == null,error code = 414");
                            response.fcsChannelResponse(fun_id.getValue(), 414, sn, null);
                            return;
                        }
                        final int value = fun_id.getValue();
                        com.netease.nimlib.biz.d.e.d request = new com.netease.nimlib.biz.d.e.d(body);
                        addSendTask(new com.netease.nimlib.biz.g.c(request) {
                            @Override
                            public void a(BaseResponse res) {
                                if (res.isSuccess()) {
                                    byte[] body = ((com.netease.nimlib.biz.e.e.c) res).a();
                                    NimLogger.d("V2FCSLegacyManager", "[SID 6,CID 30] response: fun_id = " + value + ", code = " + res + ", sn = " + sn + ", body.length = " + (body == null ? null : body.length));
                                    response.fcsChannelResponse(fun_id.getValue(), 200, sn, body);
                                } else {
                                    NimLogger.d("V2FCSLegacyManager", "[SID 6,CID 30] response: fun_id = " + value + ", code = " + res + ", sn = " + sn + ", body = " + null);
                                    response.fcsChannelResponse(fun_id.getValue(), res.getResCode(), sn, null);
                                }
                            }
                        });
                        break;
                    }
                    case kFCS_POLICY: {
                        if (body == null) {
                            NimLogger.debug("V2FCSLegacyManager", "[SID 6,CID 28] request body == null,error code = 414");
                            response.fcsChannelResponse(fun_id.getValue(), 414, sn, null);
                            return;
                        }
                        final int value = fun_id.getValue();
                        com.netease.nimlib.biz.d.e.g request = new com.netease.nimlib.biz.d.e.g(body);
                        addSendTask(new com.netease.nimlib.biz.g.c(request) {
                            @Override
                            public void a(BaseResponse res) {
                                if (res.isSuccess()) {
                                    byte[] body = ((com.netease.nimlib.biz.e.e.e) res).a();
                                    NimLogger.d("V2FCSLegacyManager", "[SID 6,CID 28] response: fun_id = " + value + ", code = " + res + ", sn = " + sn + ", body.length = " + (body == null ? null : body.length));
                                    response.fcsChannelResponse(fun_id.getValue(), 200, sn, body);
                                } else {
                                    NimLogger.d("V2FCSLegacyManager", "[SID 6,CID 28] response: fun_id = " + value + ", code = " + res + ", sn = " + sn + ", body = " + null);
                                    response.fcsChannelResponse(fun_id.getValue(), res.getResCode(), sn, null);
                                }
                            }
                        });
                        break;
                    }
                    // Takes no body. On success the server time is written into a packet, and its
                    // backing array is copied so the response gets its own byte array.
                    case kGET_SERVER_TIME: {
                        NimLogger.d("V2FCSLegacyManager", "[SID 6 , CID 23] request kGET_SERVER_TIME");
                        l request = new l();
                        addSendTask(new com.netease.nimlib.biz.g.c(request) {
                            @Override
                            public void a(BaseResponse res) {
                                if (res.isSuccess()) {
                                    long time = ((i) res).a();
                                    NimLogger.d("V2FCSLegacyManager", "[SID 6 , CID 23] kGET_SERVER_TIME onSuccess " + time);
                                    com.netease.nimlib.push.packet.c.b tsPack = new com.netease.nimlib.push.packet.c.b();
                                    tsPack.a(time);
                                    byte[] temp = tsPack.b().array();
                                    byte[] body = Arrays.copyOf(temp, temp.length);
                                    response.fcsChannelResponse(fun_id.getValue(), 200, sn, body);
                                } else {
                                    NimLogger.d("V2FCSLegacyManager", "[SID 6 , CID 23] kGET_SERVER_TIME onFailed code = " + code + " ");
                                    response.fcsChannelResponse(fun_id.getValue(), code, sn, null);
                                }
                            }
                        });
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            // Order matters: capture the service, push app info and auth settings, then free the
            // lock, so a waiting initPri sees a fully configured service. Only after that is the
            // caller told.
            @Override
            public void onInitCallback(boolean result) {
                NimLogger.d("V2FCSLegacyManager", "onInitCallback: result = " + result);
                fcsService = serviceHolder.e();
                refreshConfig();
                initLock.release();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NimLogger.d("V2FCSLegacyManager", "onInitCallback post callback");
                        if (callback != null) {
                            callback.onCallback(result);
                        }
                    }
                });
            }
        });
        return;
    }


    @Override
    public com.netease.nimlib.v2.u.c.b a(String filePath, String mimeType, String sceneKey, String targetId, Object extra, boolean forceUpload, c_2 callback) {
        return uploadFile(filePath, mimeType, sceneKey, targetId, extra, forceUpload, callback);
    }

    /**
     * The upload handle is created and returned at once, even while init is pending, so the caller
     * can cancel it early; the real upload id is attached to it later in doUpload.
     */
    public g uploadFile(String filePath, String mimeType, String sceneKey, String targetId, Object extra, boolean forceUpload, c_2<Object> callback) {
        g task = new g(this, extra, callback);
        if (!isInit()) {
            NimLogger.d("V2FCSLegacyManager", "V2_FCS_UPLOAD upload  highavailable is not init ");
            // Continuation with kind 0, which sends the init result back into uploadOnInit with
            // all arguments captured here.
            init(new UploadCallback(this, task, filePath, mimeType, sceneKey, targetId, extra, forceUpload, callback, 0));
        } else {
            doUpload(filePath, mimeType, sceneKey, targetId, extra, forceUpload, callback, task);
        }
        return task;
    }

    // Entry point used by UploadCallback once init has finished
    public static void lambdaUploadOnInit(FcsLegacyManager manager, g task, String filePath, String mimeType, String sceneKey, String targetId, Object extra, boolean forceUpload, c_2 callback, Boolean initResult) {
        manager.uploadOnInit(task, filePath, mimeType, sceneKey, targetId, extra, forceUpload, callback, initResult);
    }

    /**
     * Does nothing when task.c() is true; otherwise it uploads on a true init result, and on false
     * or null it reports kError with code -1 to the callback.
     */
    private void uploadOnInit(g task, String filePath, String mimeType, String sceneKey, String targetId, Object extra, boolean forceUpload, c_2 callback, Boolean initResult) {
        if (!task.c()) {
            if (Boolean.TRUE.equals(initResult)) {
                doUpload(filePath, mimeType, sceneKey, targetId, extra, forceUpload, callback, task);
                return;
            }
            if (callback != null) {
                callback.a(extra, -1, HAvailableFCSErrorCode.kError, "FCS init failed");
            }
        }
    }

    /**
     * Cancelling before init is a no-op; otherwise the upload id stored on the task by doUpload is
     * handed to stopUpload.
     */
    @Override
    public void a(g task) {
        if (!isInit()) {
            NimLogger.d("V2FCSLegacyManager", "V2_FCS_UPLOAD cancelUpload  highavailable is not init do nothing ");
            return;
        }
        NimLogger.d("V2FCSLegacyManager", "V2_FCS_UPLOAD cancelUpload stopUpload");
        fcsService.stopUpload(task.a());
    }

    /**
     * Video cover URL lookup uses kVideoCover and the given thumbnail size; if needed it waits for
     * init, then goes through getResourceInfo.
     */
    @Override
    public void b(ResponseCallback transaction, String url, int thumbWidth, int thumbHeight) {
        NimLogger.d("V2FCSLegacyManager", "V2_FCS_GET_RESOURCE getVideoCoverUrl");
        HAvailableFCSDownloadType type = HAvailableFCSDownloadType.kVideoCover;
        if (!isInit()) {
            NimLogger.d("V2FCSLegacyManager", "V2_FCS_GET_RESOURCE getVideoCoverUrl highavailable is not init ");
            init(initResult -> getResourceOnInit(transaction, url, type, thumbWidth, thumbHeight, initResult));
        } else {
            getResourceInfo(transaction, url, type, thumbWidth, thumbHeight);
        }
    }

    /**
     * Same flow as the video cover lookup, but with kThumbnail.
     */
    @Override
    public void a(ResponseCallback transaction, String url, int thumbWidth, int thumbHeight) {
        NimLogger.d("V2FCSLegacyManager", "V2_FCS_GET_RESOURCE getImageThumbUrl");
        HAvailableFCSDownloadType type = HAvailableFCSDownloadType.kThumbnail;
        if (!isInit()) {
            NimLogger.d("V2FCSLegacyManager", "V2_FCS_GET_RESOURCE getImageThumbUrl highavailable is not init ");
            init(initResult -> getImageThumbUrlOnInit(transaction, url, type, thumbWidth, thumbHeight, initResult));
        } else {
            getResourceInfo(transaction, url, type, thumbWidth, thumbHeight);
        }
    }

    /**
     * Continuations that run a captured download once init has called back; both forward their
     * arguments to doDownload unchanged, or fail the download when init did not succeed.
     */
    private void downloadVideoCoverOnInit(String url, String filePath, HAvailableFCSDownloadType type, int thumbnailSizeWidth, int thumbnailSizeHeigth, c downloadInfo, Boolean initResult) {
        if (!Boolean.TRUE.equals(initResult)) {
            failDownloadOnInit(downloadInfo);
            return;
        }
        doDownload(url, filePath, type, thumbnailSizeWidth, thumbnailSizeHeigth, downloadInfo);
    }

    private void downloadThumbnailOnInit(String url, String filePath, HAvailableFCSDownloadType type, int thumbnailSizeWidth, int thumbnailSizeHeigth, c downloadInfo, Boolean initResult) {
        if (!Boolean.TRUE.equals(initResult)) {
            failDownloadOnInit(downloadInfo);
            return;
        }
        doDownload(url, filePath, type, thumbnailSizeWidth, thumbnailSizeHeigth, downloadInfo);
    }

    /**
     * A download whose init failed (or FCS is off) is dropped from its room's list and, unless it
     * was cancelled, its listener hears onFail on the main looper.
     */
    private void failDownloadOnInit(c downloadTask) {
        NimLogger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD init failed");
        runOnUiThread(() -> {
            List<c> downloadInfoList = downloadTasks.get(downloadTask.o());
            if (downloadInfoList != null) {
                downloadInfoList.remove(downloadTask);
            }
            if (!downloadTask.l() && downloadTask.m() != null) {
                downloadTask.m().onFail(downloadTask, "FCS init failed");
            }
        });
    }

    /**
     * Creates a new download task tied to roomClientId and registers it under that id whether the
     * download starts now or waits for init, so a(int) can reach it either way.
     */
    public void downloadVideoCover(int roomClientId, String url, String filePath, int thumbnailSizeWidth, int thumbnailSizeHeigth, com.netease.nimlib.net.a.a.f callback) {
        c downloadInfo = new c(url, filePath, callback);
        downloadInfo.a(roomClientId);
        HAvailableFCSDownloadType type = HAvailableFCSDownloadType.kVideoCover;
        NimLogger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD downloadVideoCover");
        // When init is pending, the download starts later, but the task is recorded below straight
        // away.
        if (!isInit()) {
            NimLogger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD downloadVideoCover highavailable is not init ");
            init(initResult -> downloadVideoCoverOnInit(url, filePath, type, thumbnailSizeWidth, thumbnailSizeHeigth, downloadInfo, initResult));
        } else {
            doDownload(url, filePath, type, thumbnailSizeWidth, thumbnailSizeHeigth, downloadInfo);
        }

        //记录当前任务
        List<c> downloadInfoList = downloadTasks.get(downloadInfo.o());
        if (downloadInfoList == null) {
            // Copy-on-write list, so a(int) can iterate a snapshot while onDownloadResult removes
            // finished tasks from another thread.
            downloadInfoList = new CopyOnWriteArrayList<>();
            downloadTasks.put(downloadInfo.o(), downloadInfoList);
        }
        downloadInfoList.add(downloadInfo);
    }

    public void downloadThumbnail(int roomClientId, String url, String filePath, int thumbnailSizeWidth, int thumbnailSizeHeigth, com.netease.nimlib.net.a.a.f callback) {
        c downloadInfo = new c(url, filePath, callback);
        downloadInfo.a(roomClientId);
        HAvailableFCSDownloadType type = HAvailableFCSDownloadType.kThumbnail;
        NimLogger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD downloadThumbnail");
        if (!isInit()) {
            NimLogger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD downloadThumbnail highavailable is not init ");
            init(initResult -> downloadThumbnailOnInit(url, filePath, type, thumbnailSizeWidth, thumbnailSizeHeigth, downloadInfo, initResult));
        } else {
            doDownload(url, filePath, type, thumbnailSizeWidth, thumbnailSizeHeigth, downloadInfo);
        }

        //记录当前任务
        List<c> downloadInfoList = downloadTasks.get(downloadInfo.o());
        if (downloadInfoList == null) {
            downloadInfoList = new CopyOnWriteArrayList<>();
            downloadTasks.put(downloadInfo.o(), downloadInfoList);
        }
        downloadInfoList.add(downloadInfo);
    }

    /**
     * Source download of the task's own URL and path, with no thumbnail size (0 x 0). The task is
     * recorded under its room client id like the thumbnail and cover downloads.
     */
    @Override
    public void a(c task) {
        HAvailableFCSDownloadType type = HAvailableFCSDownloadType.kSource;
        NimLogger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD downloadSource");
        if (!isInit()) {
            NimLogger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD downloadSource highavailable is not init ");
            // Continuation with kind 0, which calls downloadSourceOnInit once init is done.
            init(new SourceDownloadCallback(this, task, type));
        } else {
            doDownload(task.g(), task.h(), type, 0, 0, task);
        }
        List<c> downloadInfoList = downloadTasks.get(task.o());
        if (downloadInfoList == null) {
            downloadInfoList = new CopyOnWriteArrayList<>();
            downloadTasks.put(task.o(), downloadInfoList);
        }
        downloadInfoList.add(task);
    }

    // Entry point used by SourceDownloadCallback once init has finished
    public static void lambdaDownloadSourceOnInit(FcsLegacyManager manager, c task, HAvailableFCSDownloadType type, Boolean initResult) {
        manager.downloadSourceOnInit(task, type, initResult);
    }

    private void downloadSourceOnInit(c task, HAvailableFCSDownloadType type, Boolean initResult) {
        if (!Boolean.TRUE.equals(initResult)) {
            failDownloadOnInit(task);
            return;
        }
        doDownload(task.g(), task.h(), type, 0, 0, task);
    }


    /**
     * A null task is ignored. Otherwise the task's room id, URL, path and listener are reused to
     * start a new video cover download; a new task object is created and recorded, not the one
     * passed in.
     */
    @Override
    public void b(c downloadTask, int thumbnailSizeWidth, int thumbnailSizeHeigth) {
        if (downloadTask == null) {
            return;
        }

        downloadVideoCover(downloadTask.o(), downloadTask.g(), downloadTask.h(), thumbnailSizeWidth, thumbnailSizeHeigth, downloadTask.m());
    }

    @Override
    public void a(c downloadTask, int thumbnailSizeWidth, int thumbnailSizeHeigth) {
        if (downloadTask == null) {
            return;
        }
        downloadThumbnail(downloadTask.o(), downloadTask.g(), downloadTask.h(), thumbnailSizeWidth, thumbnailSizeHeigth, downloadTask.m());
    }

    /**
     * Stops every recorded download of one room client. With no list or an empty list it only
     * logs.
     */
    @Override
    public void a(int roomClientId) {
        List<c> downloadInfoList = downloadTasks.get(roomClientId);
        if (downloadInfoList == null) {
            NimLogger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD cancelAllDownload downloadInfoList is null");
            return;
        } else if (downloadInfoList.isEmpty()) {
            NimLogger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD cancelAllDownload downloadInfoList is empty");
            return;
        }

        if (!isInit()) {
            NimLogger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD cancelAllDownload highavailable is not init ");
            // The service is not ready, so only downloadInfo.k() is called on each task.
            for (c downloadInfo : downloadInfoList) {
                if (downloadInfo != null) {
                    NimLogger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD cancelAllDownload stopDownload downloadTaskId = " + downloadInfo.a());
                    downloadInfo.k();
                }
            }
        } else {
            // Stops each download by the task id that doDownload stored, then calls k() on the
            // task.
            for (c downloadInfo : downloadInfoList) {
                if (downloadInfo != null) {
                    NimLogger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD cancelAllDownload stopDownload downloadTaskId = " + downloadInfo.a());
                    fcsService.stopDownload(downloadInfo.a());
                    downloadInfo.k();
                }
            }
        }

        // The list is emptied but its map entry stays, so later downloads for the room reuse it.
        downloadInfoList.clear();
    }

    /**
     * Records the room's app info and makes that room current. If the service already exists it
     * takes effect at once; otherwise refreshConfig applies it after init.
     */
    @Override
    public void a(int roomClientId, String key, String value) {
        this.roomClientId = roomClientId;
        appInfos.put(roomClientId, new Pair<>(key, value));
        if (fcsService != null) {
            fcsService.setAppInfo(key, value);
        }
    }

    /**
     * Synchronized so two removals can't interleave while a new current room is picked.
     */
    @Override
    synchronized public void a(int roomClientId, String accoutId) {
        NimLogger.d("V2FCSLegacyManager", "removeRoomClientId roomClientId = " + roomClientId);
        appInfos.remove(roomClientId);
        // The new current room is the first positive id found while iterating the map, and
        // ConcurrentHashMap gives no set order. Example: ids {3, 7}, remove 3, and 7 becomes
        // current and its info is pushed; remove 7 next and the map is empty, the id becomes 0 and
        // the service is torn down.
        int currentRoomClientId = 0;
        if (!appInfos.isEmpty()) {
            Set<Integer> keys = appInfos.keySet();
            for (Integer id : keys) {
                if (id != null && id > 0) {
                    currentRoomClientId = id;
                    break;
                }
            }
        }
        this.roomClientId = currentRoomClientId;
        NimLogger.d("V2FCSLegacyManager", "removeRoomClientId currentRoomClientId = " + this.roomClientId);

        if (appInfos.isEmpty()) {
            unInit();
        } else {
            Pair<String, String> info = appInfos.get(this.roomClientId);
            if (info != null && fcsService != null) {
                fcsService.setAppInfo(info.first, info.second);
            }
        }

    }

    /**
     * Only posts the teardown, so the "success" log comes before the holder is actually torn down;
     * because it is queued on fcsHandler, it runs after any initPri already queued.
     */
    public void unInit() {
        NimLogger.d("V2FCSLegacyManager", "start unInit");
        fcsHandler.post(this::unInitPri);
        NimLogger.d("V2FCSLegacyManager", "unInit success");
    }

    private void unInitPri() {
        NimLogger.d("V2FCSLegacyManager", "start unInitPri");
        serviceHolder.d();
        NimLogger.d("V2FCSLegacyManager", "unInitPri success");
    }

    /**
     * Does nothing until the service is ready. After that it pushes the current room's app info
     * and then the configured download auth settings.
     */
    public void refreshConfig() {
        if (!isInit() || fcsService == null) {
            return;
        }

        // With no entry for the current room (for example roomClientId 0 with nothing stored) no
        // app info is set.
        Pair<String, String> info = appInfos.get(roomClientId);
        if (info != null) {
            fcsService.setAppInfo(info.first, info.second);
        }
        FcsDownloadAuthStrategy strategy = e_2.s();
        if (strategy == null) {
            return;
        }
        // The auth type is passed on even when null; refer/UA is only set when the strategy
        // returns a pair (first is the refer, second the UA).
        HAvailableDownloadAuthType authType = strategy.getDownloadAuthType();
        if (authType != null) {
            NimLogger.debug("V2FCSLegacyManager", "V2_FCS_INIT refreshConfig download auth type = " + authType.getValue());
        } else {
            NimLogger.debug("V2FCSLegacyManager", "V2_FCS_INIT refreshConfig download auth type = null");
        }
        fcsService.setAuthType(authType);
        Pair<String, String> ref = strategy.getAuthRefer();
        if (ref != null) {
            NimLogger.debug("V2FCSLegacyManager", "V2_FCS_INIT refreshConfig refer = " + ref.first + " ,ua = " + ref.second);
            fcsService.setUA(ref.first, ref.second);
        } else {
            NimLogger.debug("V2FCSLegacyManager", "V2_FCS_INIT refreshConfig refer = null ,ua = null ");
        }
    }

    /**
     * Continuations for URL lookups after init; they forward the captured arguments to
     * getResourceInfo, or answer V2NIM_ERROR_CODE_INTERNAL when init did not succeed.
     */
    private void getResourceOnInit(ResponseCallback transaction, String originUrl, HAvailableFCSDownloadType resourceType, int thumbWidth, int thumbHeight, Boolean initResult) {
        if (!Boolean.TRUE.equals(initResult)) {
            transaction.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL).reply();
            return;
        }
        getResourceInfo(transaction, originUrl, resourceType, thumbWidth, thumbHeight);
    }

    private void getImageThumbUrlOnInit(ResponseCallback transaction, String originUrl, HAvailableFCSDownloadType resourceType, int thumbWidth, int thumbHeight, Boolean initResult) {
        if (!Boolean.TRUE.equals(initResult)) {
            transaction.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL).reply();
            return;
        }
        getResourceInfo(transaction, originUrl, resourceType, thumbWidth, thumbHeight);
    }

    /**
     * Precondition: fcsService must be non-null, since it is called directly. kOK wraps resultMsg
     * and headers into a resource info for transaction.b; any other code is mapped to a
     * V2NIMErrorCode for transaction.a.
     */
    private void getResourceInfo(ResponseCallback transaction, String originUrl, HAvailableFCSDownloadType resourceType, int thumbWidth, int thumbHeight) {
        NimLogger.debug("V2FCSLegacyManager", "V2_FCS_GET_RESOURCE getResourceInfo url = " + originUrl + "resourceType = " + resourceType + ",thumbWidth = " + thumbWidth + ",thumbHeight = " + thumbHeight);
        // A null URL is replaced by an empty string before it reaches the service.
        originUrl = originUrl == null ? "" : originUrl;
        int type = resourceType.getValue();
        fcsService.getResourceInfo(originUrl, type, thumbWidth, thumbHeight, new FcsGetResourceInfoCallback() {
            @Override
            public void onGetResourceInfo(final int resultCode, String resultMsg, HashMap<String, String> headers) {
                NimLogger.d("V2FCSLegacyManager", "V2_FCS_GET_RESOURCE onGetResourceInfo resultCode = " + resultCode + ",transaction = " + transaction);
                if (resultCode == HAvailableFCSErrorCode.kOK.getValue()) {
                    com.netease.nimlib.v2.r.a.b.a resourceInfo = new com.netease.nimlib.v2.r.a.b.a(resultMsg, headers);
                    transaction.setResult(resourceInfo).reply();
                } else {
                    // Only kCancel and kInvalidTag have their own mapping; every other failure
                    // becomes V2NIM_ERROR_CODE_INTERNAL.
                    V2NIMErrorCode code;
                    if (resultCode == HAvailableFCSErrorCode.kCancel.getValue()) {
                        code = V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED;
                    } else if (resultCode == HAvailableFCSErrorCode.kInvalidTag.getValue()) {
                        code = V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER;
                    } else {
                        code = V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL;
                    }
                    transaction.setErrorCode(code).reply();
                }
            }
        });
    }

    /**
     * Runs immediately or from an init continuation. It returns early when downloadTask.l() is
     * true; otherwise it starts the service download and stores the returned task id on the task
     * for later stopDownload calls.
     */
    private void doDownload(String originUrl, String downloadFilePath, HAvailableFCSDownloadType fileType, int thumbnailSizeWidth, int thumbnailSizeHeigth, c downloadTask) {
        if (downloadTask.l()) {
            NimLogger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD download is canceled");
            return;
        }

        NimLogger.debug("V2FCSLegacyManager", "V2_FCS_DOWNLOAD download url = " +
                com.netease.nimlib.log.b.a.a(originUrl, NimCore.getOptions().logDesensitizationConfig)
                + ",filePath = " + downloadFilePath + ",type = " + fileType + ",thumbnailSizeWidth = " +
                thumbnailSizeWidth + ",thumbnailSizeHeigth = " + thumbnailSizeHeigth);
        com.netease.nimlib.net.a.a.f callback = downloadTask.m();
        int roomClientId = downloadTask.o();
        // The account used for the report is e_2.b() by default; for a nonzero room client id it
        // is looked up through the chat-room plugin when that plugin is present.
        String downloadAccountId = AccountHolder.getAccount();
        if (roomClientId != 0) {
            IV2ChatRoomInteract plugin = (IV2ChatRoomInteract) com.netease.nimlib.plugin.interact.b.a().a(IV2ChatRoomInteract.class);
            if (plugin != null) {
                downloadAccountId = plugin.getAccountByRoomClientId(roomClientId);
            }

        }
        // A download start using the FCS route is reported before the service call.
        o.a().a(downloadAccountId, originUrl, m.kResourceDownlaodWayFCS.a());
        long taskId = fcsService.download(originUrl, downloadFilePath, 30, fileType, thumbnailSizeWidth, thumbnailSizeHeigth, new FCSDownloadCallback() {
            @Override
            public void onDownloadProgress(long downloadSize, long fileSize) {
                NimLogger.debug("V2FCSLegacyManager", "V2_FCS_DOWNLOAD onDownloadProgress downloadSize = " + downloadSize + ",fileSize = " + fileSize);
                // Progress arrives on the service's thread; listener calls are moved to the main
                // looper, while the progress report below runs on the service's thread.
                runOnUiThread(() -> {
                    // While downloadTask.j() is 0, the reported size goes to
                    // downloadTask.b(fileSize). onGetLength, onStart and the first onProgress fire
                    // only when that size is positive; a zero-size report gives the listener
                    // nothing.
                    if (downloadTask.j() == 0) {//第一次拿到文件大小时才返回
                        downloadTask.b(fileSize);
                        if (callback != null && fileSize > 0) {
                            callback.onGetLength(downloadTask, fileSize);
                            callback.onStart(downloadTask);
                            callback.onProgress(downloadTask, downloadSize);
                        }
                    } else {
                        if (callback != null) {
                            callback.onProgress(downloadTask, downloadSize);
                        }
                    }
                });
                //上报下载进度
                o.a().a(originUrl, downloadSize, fileSize);
            }

            @Override
            public void onDownloadSpeed(long speed) {
                NimLogger.debug("V2FCSLegacyManager", "V2_FCS_DOWNLOAD onDownloadSpeed speed = " + speed);
            }

            // Runs once per download. The task is removed from its room list first, so a later
            // a(int) won't try to stop it.
            @Override
            public void onDownloadResult(HAvailableFCSErrorCode resultCode, int httpCode, String filePath, final HashMap<String, String> headers) {
                NimLogger.d("V2FCSLegacyManager", "V2_FCS_DOWNLOAD onDownloadResult resultCode = " + resultCode.getValue() + ",httpCode = " + httpCode + ",filePath = " + filePath + ",headers = " + headers);
                List<c> downloadInfoList = downloadTasks.get(downloadTask.o());
                if (downloadInfoList != null) {
                    downloadInfoList.remove(downloadTask);
                }
                runOnUiThread(() -> {
                    String failReason;
                    // Only kOK and the two error codes reach the listener; any other result code
                    // gives no callback and no result report.
                    switch (resultCode) {
                        case kOK:
                            if (callback != null) {
                                callback.onOK(downloadTask);
                            }
                            o.a().b(originUrl, com.netease.nimlib.report.b.h.kSucceed.a());
                            break;
                        case kErrorMoveFile:
                        case kError:
                            // The failure reason passed on is the HTTP code as text, for example
                            // 404 becomes "404".
                            failReason = httpCode + "";
                            if (callback != null) {
                                callback.onFail(downloadTask, failReason);
                            }
                            o.a().b(originUrl, com.netease.nimlib.report.b.h.kFailed.a());
                            break;
                    }
                });
            }
        });

        NimLogger.debug("V2FCSLegacyManager", "V2_FCS_DOWNLOAD downloadTaskId =  " + taskId);
        // The id is attached after the download call returns, so a(int) or stopDownload can only
        // target the task once this line has run.
        downloadTask.a(taskId);
    }


    /**
     * The result listener is built by the base class from targetId, sceneKey and extra.
     */
    private void doUpload(String filePath, String mimeType, String sceneKey, String targetId, Object extra, boolean forceUpload, c_2<Object> callback, g uploadTask) {
        NimLogger.debug("V2FCSLegacyManager", "V2_FCS_UPLOAD upload filePath = " + filePath + ",sceneKey = " + sceneKey +
                ",forceUpload = " + forceUpload + ",mimeType = " + mimeType);
        long fileId = fcsService.upload(filePath, mimeType, sceneKey, 30, targetId, forceUpload, com.netease.nimlib.biz.b.b.a(targetId, sceneKey, extra, callback));
        NimLogger.debug("V2FCSLegacyManager", "V2_FCS_UPLOAD uploadTaskId =  " + fileId);
        // The returned id is stored on the handle returned by uploadFile, which is what a(g) later
        // passes to stopUpload.
        uploadTask.a(fileId);
    }

    /**
     * Posts to the main looper and catches any Throwable, so a failing listener is logged instead
     * of throwing out of the main thread's handler.
     */
    private void runOnUiThread(Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    NimLogger.d("V2FCSLegacyManager", "runOnUIThread exception: " + e.getMessage());
                }
            }
        });
    }

    private void addSendTask(com.netease.nimlib.biz.g.d task) {
        NimLogger.d("V2FCSLegacyManager", "addSendTask: roomClientId = " + roomClientId + ", status = " + NIMClient.getStatus());
        // With no current room client, requests go to the default queue; otherwise they go through
        // the chat-room plugin for that room, and back to the default queue if the plugin isn't
        // there.
        if (roomClientId == 0) {
            com.netease.nimlib.biz.k.a().a(task);
            return;
        }
        IV2ChatRoomInteract plugin = (IV2ChatRoomInteract) com.netease.nimlib.plugin.interact.b.a().a(IV2ChatRoomInteract.class);
        if (plugin != null) {
            plugin.addSendTask(roomClientId, task);
        } else {
            com.netease.nimlib.biz.k.a().a(task);
        }
    }
}
