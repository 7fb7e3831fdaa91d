/*
 * Stands in for the NetEase IM SDK's AI service. A request is packed by the first commit's
 * AIProtocolTransfer.toProxyPacket and asked of the in-process server's AI account (AiStore) as
 * the account logged in; each answer packet is unpacked by AIProtocolTransfer.fromPacket and given
 * to the first commit's NIMAINotificationCenter (which also tells AINotificationCenter's V2
 * listeners): a streamed answer chunk by chunk (its chunk under tags 13 and 14), then whole.
 */
package com.netease.nimlib.ai;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.ai.model.ProxyAIModelCallInfo;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ai.AIService;
import com.netease.nimlib.sdk.ai.NIMAIListener;
import com.netease.nimlib.sdk.ai.params.NIMProxyAIModelCallParams;
import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.netease.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIListener;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageAIStreamChunk;
import com.netease.nimlib.server.AiStore;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.v2.notification.AINotificationCenter;

import org.json.JSONObject;

import java.util.List;

public final class AIServiceImpl implements AIService {
    private static final AIServiceImpl instance = new AIServiceImpl();

    public static AIServiceImpl get() {
        return instance;
    }

    @Override
    public InvocationFuture<Void> proxyAIModelCall(NIMProxyAIModelCallParams params) {
        NimCore.Future<Void> future = new NimCore.Future<>();
        List<PacketBuffer> answers;
        try {
            answers = ImServer.get().ai.call(AccountHolder.getAccount(), AIProtocolTransfer.toProxyPacket(params));
        } catch (ImServer.Failure e) {
            future.fail(e.code);
            return future;
        }
        future.succeed(null);
        for (PacketBuffer answer : answers) {
            ProxyAIModelCallInfo info = AIProtocolTransfer.fromPacket(answer);
            if (answer.getString(AiStore.CHUNK_INDEX) == null) {
                NIMAINotificationCenter.notifyModelCall(new NIMAIModelCallResult(info));
                continue;
            }
            long time = answer.getLong(AiStore.CHUNK_TIME);
            String text = info.getContent();
            try {
                text = new JSONObject(info.getContent()).optString("msg");
            } catch (Exception e) {
                // content not JSON: the chunk is the raw text
            }
            V2NIMMessageAIStreamChunk chunk = new V2NIMMessageAIStreamChunk(text, time, time, 0, answer.getInt(AiStore.CHUNK_INDEX));
            NIMAINotificationCenter.notifyModelStreamCall(new NIMAIModelStreamCallResult(info, chunk));
        }
        return future;
    }

    @Override
    public void addAIListener(NIMAIListener listener) {
        NIMAINotificationCenter.addListener(listener);
    }

    @Override
    public void addV2AIListener(V2NIMAIListener listener) {
        AINotificationCenter.addListener(listener);
    }
}
