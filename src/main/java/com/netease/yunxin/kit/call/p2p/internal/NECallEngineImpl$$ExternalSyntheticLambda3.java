/*
 * Implements NEResultObserver for four NECallEngineImpl handlers that share one argument shape,
 * chosen by $r8$classId. Each branch passes the stored NEResultObserver first, then the engine,
 * then the CommonResult it receives, then the stored CallKitApiEvent. Only the target method
 * differs between ids.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallEventReporter;

public final /* synthetic */ class NECallEngineImpl$$ExternalSyntheticLambda3 implements NEResultObserver {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ NECallEngineImpl f$0;
    public final /* synthetic */ NEResultObserver f$1;
    public final /* synthetic */ CallEventReporter.CallKitApiEvent f$2;

    /**
     * This constructor always uses id 0; the other ids come only from the four-argument
     * constructor.
     */
    public /* synthetic */ NECallEngineImpl$$ExternalSyntheticLambda3(NECallEngineImpl nECallEngineImpl, NEResultObserver nEResultObserver, CallEventReporter.CallKitApiEvent callKitApiEvent) {
        this.$r8$classId = 0;
        this.f$0 = nECallEngineImpl;
        this.f$1 = nEResultObserver;
        this.f$2 = callKitApiEvent;
    }

    @Override // com.netease.yunxin.kit.call.NEResultObserver
    public final void onResult(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                NECallEngineImpl.$r8$lambda$Jea0z76SsSGvqu0qdSV9kQTLO8g(this.f$1, this.f$0, (CommonResult) obj, this.f$2);
                return;
            case 1:
                NECallEngineImpl.$r8$lambda$DLcknvAEpf79FxfCYSEoWB8qlJs(this.f$1, this.f$0, (CommonResult) obj, this.f$2);
                return;
            case 2:
                NECallEngineImpl.$r8$lambda$PDRjBJEZLeqKVWJnNZ9g0g0j9bQ(this.f$1, this.f$0, (CommonResult) obj, this.f$2);
                return;
            // Every id other than 0, 1 and 2 reaches this branch.
            default:
                NECallEngineImpl.$r8$lambda$RxNOTIcJftBy1CZ6OKXawBnSKLk(this.f$1, this.f$0, (CommonResult) obj, this.f$2);
                return;
        }
    }

    /**
     * Takes the event before the observer, the reverse of the three-argument constructor, though
     * both fill the same fields.
     */
    public /* synthetic */ NECallEngineImpl$$ExternalSyntheticLambda3(NECallEngineImpl nECallEngineImpl, CallEventReporter.CallKitApiEvent callKitApiEvent, NEResultObserver nEResultObserver, int classId) {
        this.$r8$classId = classId;
        this.f$0 = nECallEngineImpl;
        this.f$2 = callKitApiEvent;
        this.f$1 = nEResultObserver;
    }
}
