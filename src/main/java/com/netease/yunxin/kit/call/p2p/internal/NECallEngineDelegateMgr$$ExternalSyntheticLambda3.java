/*
 * Implements IterateAction for actions that carry one NECallTypeChangeInfo, chosen by $r8$classId.
 * Id 0 casts the target to NECallEngineDelegate and calls onCallTypeChange; every other id casts
 * it to NERTCCallingDelegate and hands the info to a NERTCInternalDelegateManager method.
 */
package com.netease.yunxin.kit.call.p2p.internal;

import com.netease.yunxin.kit.call.p2p.model.NECallEngineDelegate;
import com.netease.yunxin.kit.call.p2p.model.NECallTypeChangeInfo;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.IterateAction;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERTCInternalDelegateManager;

public final /* synthetic */ class NECallEngineDelegateMgr$$ExternalSyntheticLambda3 implements IterateAction {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ NECallTypeChangeInfo f$0;

    /**
     * Example: (info, 0) forwards to onCallTypeChange, while (info, 7) takes the default branch.
     */
    public /* synthetic */ NECallEngineDelegateMgr$$ExternalSyntheticLambda3(NECallTypeChangeInfo info, int classId) {
        this.$r8$classId = classId;
        this.f$0 = info;
    }

    @Override // com.netease.yunxin.nertc.nertcvideocall.model.impl.IterateAction
    public final void onAction(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                ((NECallEngineDelegate) obj).onCallTypeChange(this.f$0);
                return;
            default:
                NERTCInternalDelegateManager.$r8$lambda$riZQb2W1SfSVy0RDFcgrd7uyGxQ(this.f$0, (NERTCCallingDelegate) obj);
                return;
        }
    }
}
