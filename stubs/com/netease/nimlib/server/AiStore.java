/*
 * Stands in for NetEase's AI accounts, part of the in-process IM server: each AI account (made by
 * tests and the host example) answers with its reply text, whole, or streamed in chunks of a few
 * characters then whole. Answers are AI answer packets in the tags AIProtocolTransfer.fromPacket
 * reads: 1 AI account, 3 request id, 4 content JSON {msg, type}, 12 model config
 * JSON, 15 error code (102404: no such AI account); a chunk also carries 13 (index) and 14 (time).
 */
package com.netease.nimlib.server;

import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AiStore {
    public static final int CHUNK_INDEX = 13;
    public static final int CHUNK_TIME = 14;
    private static final int CHUNK_CHARS = 4;

    private final Map<String, String> replies = new HashMap<>();
    private final Map<String, String> models = new HashMap<>();

    /** An AI account answering with reply, its model named model. */
    public synchronized void createAiUser(String accountId, String model, String reply) {
        replies.put(accountId, reply);
        models.put(accountId, model);
    }

    /** The answers of the AI account the request (AIProtocolTransfer.toProxyPacket) asks, in order. */
    public synchronized List<PacketBuffer> call(String caller, PacketBuffer request) throws ImServer.Failure {
        if (caller == null) throw new ImServer.Failure(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE, "not logged in");
        String accountId = request.getString(1);
        String reply = replies.get(accountId);
        List<PacketBuffer> answers = new ArrayList<>();
        if (reply == null) {
            PacketBuffer refused = answer(request, null);
            refused.put(15, V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST.getCode());
            answers.add(refused);
            return answers;
        }
        if (request.getInt(9) == 1) {
            for (int i = 0; i * CHUNK_CHARS < reply.length(); i++) {
                PacketBuffer chunk = answer(request, reply.substring(i * CHUNK_CHARS, Math.min(reply.length(), (i + 1) * CHUNK_CHARS)));
                chunk.put(CHUNK_INDEX, i);
                chunk.put(CHUNK_TIME, System.currentTimeMillis());
                answers.add(chunk);
            }
        }
        answers.add(answer(request, reply));
        return answers;
    }

    private PacketBuffer answer(PacketBuffer request, String text) {
        PacketBuffer answer = new PacketBuffer();
        answer.putString(1, request.getString(1));
        answer.putString(3, request.getString(3));
        try {
            if (text != null) answer.putString(4, new JSONObject().put("msg", text).put("type", 0).toString());
            String model = models.get(request.getString(1));
            if (model != null) answer.putString(12, new JSONObject().put("model", model).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer.put(15, 0);
        return answer;
    }
}
