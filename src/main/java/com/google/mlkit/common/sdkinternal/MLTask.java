/*
 * Queues a load-then-run job and returns a task for its outcome, but refuses work unless the
 * counter in zza is positive. Each call builds a fresh completion source, wraps a listener and a
 * runner around it, and submits both to the queue shared by this instance.
 */
package com.google.mlkit.common.sdkinternal;

import com.airbnb.lottie.model.content.BlurEffect;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.zzw;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;
import com.netease.lava.nertc.impl.NERtcSinkWrapper;
import com.tencent.bugly.proguard.au;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public abstract class MLTask {
    /**
     * Must be above zero before callAfterLoad accepts work; nothing in this class raises it.
     */
    public final AtomicInteger zza = new AtomicInteger(0);
    public final AtomicBoolean zzb_2 = new AtomicBoolean(false);
    public final NERtcSinkWrapper taskQueue;

    public MLTask() {
        // The queue is given a plain Object, a deque and an atomic reference, all created once
        // here, so every callAfterLoad on this instance submits into the same structures.
        NERtcSinkWrapper nERtcSinkWrapper = new NERtcSinkWrapper();
        nERtcSinkWrapper.mCallback = new Object();
        nERtcSinkWrapper.mCallbackEx = new ArrayDeque();
        nERtcSinkWrapper.mCallbackListener = new AtomicReference();
        this.taskQueue = nERtcSinkWrapper;
    }

    public final zzw callAfterLoad(Executor executor, Callable callable, au task) {
        // With zza at zero or below, the call fails with IllegalStateException before anything is
        // queued.
        if (this.zza.get() <= 0) {
            throw new IllegalStateException();
        }
        // Already finished: hand back a task that is settled at once.
        if (((zzw) task.c).isComplete()) {
            zzw resultTask = new zzw();
            resultTask.zzc();
            return resultTask;
        }
        BlurEffect effect = new BlurEffect(28);
        TaskCompletionSource source = new TaskCompletionSource((au) effect.blurriness);
        zzm loadCompletionListener = new zzm(executor, task, effect, source);
        // zzn receives this instance and the callable, and zzm receives the executor. submit pairs
        // the two, and the caller sees only source.zza, which settles through source.
        zzn loadAndRunTask = new zzn(this, task, effect, callable, source);
        this.taskQueue.submit(loadAndRunTask, loadCompletionListener);
        return source.zza;
    }

    /**
     * Subclasses do the per-image work here, returning a list of results or throwing
     * MlKitException.
     */
    public abstract List run(InputImage inputImage) throws MlKitException;
}
