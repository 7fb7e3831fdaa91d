/*
 * Implements NEResultObserver for several NECallEngineImpl handlers that receive a CommonResult,
 * chosen by $r8$classId. Ids 0, 1 and 2 pass the engine, a P2PInfoRecorder, TerminalOptions and a
 * String to three different NECallEngineImpl methods. The default branch instead reads f$1 as a
 * CallEventReporter.CallKitApiEvent and f$2 as an NEResultObserver. f$1 and f$2 are typed Object
 * so both shapes fit one class, and each constructor fixes which shape is stored.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.yunxin.kit.call.NEResultObserver;
import com.netease.yunxin.nertc.nertcvideocall.bean.CommonResult;
import com.netease.yunxin.nertc.nertcvideocall.utils.CallEventReporter;

public final /* synthetic */ class NECallEngineImpl$$ExternalSyntheticLambda2 implements NEResultObserver {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ NECallEngineImpl f$0;
    public final /* synthetic */ Object f$1;
    public final /* synthetic */ Object f$2;
    public final /* synthetic */ String f$3;

    /**
     * Meant for ids 0 to 2; an id of 3 or more here would send the recorder and options into the
     * default branch and fail its casts.
     */
    public /* synthetic */ NECallEngineImpl$$ExternalSyntheticLambda2(NECallEngineImpl nECallEngineImpl, P2PInfoRecorder p2PInfoRecorder, TerminalOptions terminalOptions, String str, int classId) {
        this.$r8$classId = classId;
        this.f$0 = nECallEngineImpl;
        this.f$1 = p2PInfoRecorder;
        this.f$2 = terminalOptions;
        this.f$3 = str;
    }

    @Override // com.netease.yunxin.kit.call.NEResultObserver
    public final void onResult(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                NECallEngineImpl.$r8$lambda$snTCI7RASvTIptryd294c0coUuY(this.f$0, (P2PInfoRecorder) this.f$1, (TerminalOptions) this.f$2, this.f$3, (CommonResult) obj);
                return;
            case 1:
                NECallEngineImpl.$r8$lambda$axFOIU_0cGab4Tp__L_F0cSozos(this.f$0, (P2PInfoRecorder) this.f$1, (TerminalOptions) this.f$2, this.f$3, (CommonResult) obj);
                return;
            case 2:
                NECallEngineImpl.$r8$lambda$OI703omDjfo_ocHFrUQGDkfei54(this.f$0, (P2PInfoRecorder) this.f$1, (TerminalOptions) this.f$2, this.f$3, (CommonResult) obj);
                return;
            default:
                // Here f$3 is passed before f$2, matching the argument order of that handler.
                NECallEngineImpl.$r8$lambda$hUDInJgoUUdPSADoai9kF17VAdo(this.f$0, (CallEventReporter.CallKitApiEvent) this.f$1, this.f$3, (NEResultObserver) this.f$2, (CommonResult) obj);
                return;
        }
    }

    /**
     * Always sets id 3, which reaches the default branch, and stores the event in f$1 and the
     * observer in f$2 so the casts there match.
     */
    public /* synthetic */ NECallEngineImpl$$ExternalSyntheticLambda2(NECallEngineImpl nECallEngineImpl, CallEventReporter.CallKitApiEvent callKitApiEvent, String str, NEResultObserver nEResultObserver) {
        this.$r8$classId = 3;
        this.f$0 = nECallEngineImpl;
        this.f$1 = callKitApiEvent;
        this.f$3 = str;
        this.f$2 = nEResultObserver;
    }
}
