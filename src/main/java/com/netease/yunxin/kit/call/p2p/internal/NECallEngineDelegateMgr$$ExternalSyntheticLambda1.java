/*
 * Implements IterateAction as one class for several actions that carry a String and a boolean,
 * chosen by $r8$classId. onAction casts the object it receives: ids 0 to 2 treat it as an
 * NECallEngineDelegate and call onVideoAvailable, onVideoMuted or onAudioMuted. Ids 3, 4, 5 and
 * any other value treat it as an NERTCCallingDelegate and pass the two stored values to
 * NERTCInternalDelegateManager methods.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.IterateAction;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERTCInternalDelegateManager;

public final /* synthetic */ class NECallEngineDelegateMgr$$ExternalSyntheticLambda1 implements IterateAction {
    /**
     * Any id outside 0 to 5 falls into the default branch, so no id is left without an action.
     */
    public final /* synthetic */ int $r8$classId;
    /**
     * f$0 and f$1 are passed unchanged as the first two arguments in every branch.
     */
    public final /* synthetic */ String f$0;
    public final /* synthetic */ boolean f$1;

    public /* synthetic */ NECallEngineDelegateMgr$$ExternalSyntheticLambda1(int classId, String str, boolean value) {
        this.$r8$classId = classId;
        this.f$0 = str;
        this.f$1 = value;
    }

    @Override // com.netease.yunxin.nertc.nertcvideocall.model.impl.IterateAction
    public final void onAction(Object obj) {
        // The id decides the cast, so an id paired with the wrong delegate type throws
        // ClassCastException at that cast.
        switch (this.$r8$classId) {
            case 0:
                ((NECallEngineDelegate) obj).onVideoAvailable(this.f$0, this.f$1);
                return;
            case 1:
                ((NECallEngineDelegate) obj).onVideoMuted(this.f$0, this.f$1);
                return;
            case 2:
                ((NECallEngineDelegate) obj).onAudioMuted(this.f$0, this.f$1);
                return;
            case 3:
                NERTCInternalDelegateManager.$r8$lambda$snt73Kshk0W4XYSvkhTyWrg_NqA(this.f$0, this.f$1, (NERTCCallingDelegate) obj);
                return;
            case 4:
                NERTCInternalDelegateManager.$r8$lambda$_UTwCvcMB8P0tX_GnoJLdc_EMQc(this.f$0, this.f$1, (NERTCCallingDelegate) obj);
                return;
            case 5:
                NERTCInternalDelegateManager.$r8$lambda$fSZGQCGAu5_ZUKvBSouGJ1X28BA(this.f$0, this.f$1, (NERTCCallingDelegate) obj);
                return;
            default:
                NERTCInternalDelegateManager.$r8$lambda$VTBI38XxTgLy4CG_Ud_JzyCaRkc(this.f$0, this.f$1, (NERTCCallingDelegate) obj);
                return;
        }
    }
}
