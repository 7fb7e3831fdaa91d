/*
 * Converts AI proxy call parameters into a tagged PacketBuffer and reads a proxy call result back
 * out of one, using org.json text for nested values. toProxyPacket calls contentToJson,
 * messagesToJson and configParamsToJson to flatten nested objects into string fields, while
 * fromPacket reads the response side and parses the model config JSON inline. The RAG helpers are
 * a matched pair: ragListToJson writes the same six keys that ragListFromJson reads. Every helper
 * returns null rather than throwing when its input is null, empty or fails to serialize, and it
 * logs any failure.
 */
package com.netease.nimlib.ai;

import android.text.TextUtils;

import com.netease.nimlib.ai.model.ProxyAIModelCallInfo;
import com.netease.nimlib.log.core.logger.NimLogger;
import com.netease.nimlib.util.JsonListUtils;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.ai.config.NIMAIModelConfig;
import com.netease.nimlib.sdk.ai.config.NIMProxyAICallAntispamConfig;
import com.netease.nimlib.sdk.ai.enums.NIMAIModelType;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallContent;
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallMessage;
import com.netease.nimlib.sdk.ai.params.NIMAIModelConfigParams;
import com.netease.nimlib.sdk.ai.params.NIMProxyAIModelCallParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI功能数据包编解码
 */
public class AIProtocolTransfer {
    /**
     * A null params still yields a usable, empty packet. Each field goes under a fixed integer
     * tag. Tags 7 and 8 appear only when an antispam config is set. Booleans travel as 1 or 0, so
     * a streaming call puts 1 under tag 9.
     */
    public static PacketBuffer toProxyPacket(NIMProxyAIModelCallParams params) {
        PacketBuffer packet = new PacketBuffer();
        if (params == null) {
            return packet;
        }
        packet.putString(1, params.getAccountId());
        packet.putString(3, params.getRequestId());
        packet.putString(4, contentToJson(params.getContent()));
        packet.putString(2, messagesToJson(params.getMessages()));
        packet.putString(5, params.getPromptVariables());
        packet.putString(6, configParamsToJson(params.getModelConfigParams()));
        NIMProxyAICallAntispamConfig antispamConfig = params.getAntispamConfig();
        if (antispamConfig != null) {
            packet.putString(7, antispamConfig.getAntispamBusinessId());
            packet.putInt(8, antispamConfig.isAntispamEnabled() ? 1 : 0);
        }
        packet.putInt(9, params.isAIStream() ? 1 : 0);
        return packet;
    }

    /**
     * Returns null, not an empty array string, for a null or empty list. Catching Throwable means
     * a null element, which fails at rag.getName(), also turns the whole result into null instead
     * of a partial array.
     */
    public static String ragListToJson(List<NIMAIRAGInfo> ragList) {
        if (ragList == null || ragList.isEmpty()) {
            return null;
        }
        try {
            final JSONArray array = new JSONArray();
            for (NIMAIRAGInfo rag : ragList) {
                final JSONObject obj = new JSONObject();
                obj.put("name", rag.getName());
                obj.put("icon", rag.getIcon());
                obj.put("title", rag.getTitle());
                obj.put("desc", rag.getDescription());
                obj.put("time", rag.getTime());
                obj.put("url", rag.getUrl());
                array.put(obj);
            }
            return array.toString();
        } catch (Throwable e) {
            NimLogger.e("AIProtocolTransfer", "toJsonOfRAGList error", e);
            return null;
        }
    }

    /**
     * Produces an object with the keys msg and type. With org.json, passing a null object value to
     * put removes that key instead of writing JSON null.
     */
    public static String contentToJson(NIMAIModelCallContent content) {
        if (content == null) {
            return null;
        }
        try {
            final JSONObject obj = new JSONObject();
            obj.put("msg", content.getMsg());
            obj.put("type", content.getType());
            return obj.toString();
        } catch (JSONException e) {
            NimLogger.e("AIProtocolTransfer", "toJson NIMAIModelCallContent error", e);
            return null;
        }
    }

    public static String messagesToJson(List<NIMAIModelCallMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        try {
            final JSONArray array = new JSONArray();
            for (NIMAIModelCallMessage msg : messages) {
                final JSONObject obj = new JSONObject();
                // A message without a role is written with no role key at all. Otherwise the
                // role's getValue() result is stored, not the enum itself.
                if (msg.getRole() != null) {
                    obj.put("role", msg.getRole().getValue());
                }
                obj.put("msg", msg.getMsg());
                obj.put("type", msg.getType());
                array.put(obj);
            }
            return array.toString();
        } catch (JSONException e) {
            NimLogger.e("AIProtocolTransfer", "toJson NIMAIModelCallMessage list error", e);
            return null;
        }
    }

    /**
     * Bundles the prompt and the three sampling settings into one object. Any JSONException
     * discards the whole object and returns null instead of a partial one.
     */
    public static String configParamsToJson(NIMAIModelConfigParams params) {
        if (params == null) {
            return null;
        }
        try {
            final JSONObject object = new JSONObject();
            object.put("prompt", params.getPrompt());
            object.put("maxTokens", params.getMaxTokens());
            object.put("topP", params.getTopP());
            object.put("temperature", params.getTemperature());
            return object.toString();
        } catch (JSONException e) {
            NimLogger.e("NIMAIModelConfigParams", "toJson error", e);
            return null;
        }
    }

    /**
     * Reads a response packet by tag, and the tags carry their own meanings in this layout. For
     * example, tag 3 is read as the sender's client id here, while toProxyPacket writes the
     * request id under 3, and tag 6 is read as an int scene. The model config stays null when tag
     * 12 is empty.
     */
    public static ProxyAIModelCallInfo fromPacket(PacketBuffer packet) {
        NIMAIModelConfig config = null;
        if (packet == null) {
            return null;
        }
        ProxyAIModelCallInfo result = new ProxyAIModelCallInfo();
        result.setAccountId(packet.getString(1));
        result.setFromClientId(packet.getString(3));
        result.setContent(packet.getString(4));
        result.setPromptVariables(packet.getString(5));
        result.setScene(Integer.valueOf(packet.getInt(6)));
        result.setCustomExt(packet.getString(7));
        result.setBody(packet.getString(8));
        result.setPrompt(packet.getString(9));
        result.setRagWeb(packet.getString(10));
        NIMAIModelType type = NIMAIModelType.typeOfValue(packet.getInt(11));
        result.setModelType(type);
        // Tag 12 holds a JSON object. The optional numeric keys are applied only when present, so
        // the config keeps its own defaults otherwise. Model and prompt use optString, so a
        // missing key becomes an empty string.
        String modelConfig = packet.getString(12);
        if (!TextUtils.isEmpty(modelConfig)) {
            try {
                // If parsing fails after config has been created, the partly filled config is
                // still passed to setModelConfig below, because the assignment comes before the
                // failing step. A failure in the JSONObject constructor leaves config null.
                JSONObject obj = new JSONObject(modelConfig);
                config = new NIMAIModelConfig();
                config.setModel(obj.optString("model"));
                config.setPrompt(obj.optString("prompt"));
                if (obj.has("maxTokens")) {
                    config.setMaxTokens(obj.optInt("maxTokens"));
                }
                if (obj.has("topP")) {
                    config.setTopP(obj.optDouble("topP"));
                }
                if (obj.has("temperature")) {
                    config.setTemperature(obj.optDouble("temperature"));
                }
                // The prompt_keys value is read as a string and turned into a list by
                // JsonListUtils.toStringList.
                if (obj.has("prompt_keys")) {
                    List<String> keys = JsonListUtils.toStringList(obj.getString("prompt_keys"));
                    if (keys != null) {
                        config.setPromptKeys(keys);
                    }
                    config.setPromptKeys(keys);
                }
            } catch (Exception e) {
                NimLogger.e("AIProtocolTransfer", "fromPropertyToAiUser: parse modelConfig failed, modelConfig=" + modelConfig, e);
            }
        }
        result.setModelConfig(config);

        // The error code and error return sit under tags 15 and 16 and are always read as longs.
        result.setErrorCode(packet.getLong(15));
        result.setErrorRet(packet.getLong(16));
        return result;
    }

    /**
     * Any malformed entry, such as a non-object element, discards the whole list and returns null.
     * Missing keys fall back through the opt calls. For example, [{"name":"a"}] yields one entry
     * with name a, an empty icon, title, desc and url, and time 0.
     */
    public static List<NIMAIRAGInfo> ragListFromJson(String ragJson) {
        if (TextUtils.isEmpty(ragJson)) {
            return null;
        }
        try {
            final JSONArray array = new JSONArray(ragJson);
            List<NIMAIRAGInfo> ragList = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                final JSONObject jsonObject = array.getJSONObject(i);
                String name = jsonObject.optString("name");
                String icon = jsonObject.optString("icon");
                String title = jsonObject.optString("title");
                String desc = jsonObject.optString("desc");
                long time = jsonObject.optLong("time");
                String url = jsonObject.optString("url");
                ragList.add(new NIMAIRAGInfo(name, icon, title, desc, time, url));
            }
            return ragList;
        } catch (Throwable e) {
            NimLogger.e("AIProtocolTransfer", "fromJson: parse json failed, json=" + ragJson, e);
        }
        return null;
    }
}
