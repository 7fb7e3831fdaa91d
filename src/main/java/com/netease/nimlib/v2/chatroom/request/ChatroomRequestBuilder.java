/*
 * Turns chatroom option and parameter objects into PacketBuffer request bodies, writing each field
 * under a small integer key. Each static builder stands alone: it makes a new buffer and returns
 * it empty when its input is null. buildAntispamConfig is the exception and returns null.
 * Otherwise each builder writes its fields in a fixed key order. Lists are sent as JSON array text
 * or as comma-joined values, enums as their getValue() numbers and booleans as 1 or 0. Some fields
 * are written only when present and others always, which decides whether the receiving side sees a
 * missing key or a value.
 */
package com.netease.nimlib.v2.chatroom.request;

import android.text.TextUtils;

import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomLocationConfig;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMLocationInfo;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomMemberQueryOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomTagMemberOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomTagMessageOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomMemberRoleUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomSelfMemberUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomTagsUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomUpdateParams;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.util.List;

import org.json.JSONArray;

public class ChatroomRequestBuilder {

    /**
     * 构造标签消息查询参数
     *
     * @param option 标签消息查询参数
     */
    public static PacketBuffer buildTagMessageParams(V2NIMChatroomTagMessageOption option) {
        PacketBuffer packetBuffer = new PacketBuffer();
        // A null option gives an empty buffer rather than null, so callers can always use the
        // result.
        if (option == null) {
            return packetBuffer;
        }

        // Null entries are skipped, so tags ["a", null, "b"] become the text ["a","b"]. A null or
        // empty list still writes "[]" under key 1.
        JSONArray jsonArray = new JSONArray();
        List<String> tags = option.getTags();
        if (CollectionUtils.isNotEmpty(tags)) {
            for (String item : tags) {
                if (item != null) {
                    jsonArray.put(item);
                }
            }
        }
        packetBuffer.put(1, jsonArray.toString());

        jsonArray = new JSONArray();
        List<V2NIMMessageType> messageTypes = option.getMessageTypes();
        if (CollectionUtils.isNotEmpty(messageTypes)) {
            for (V2NIMMessageType item : messageTypes) {
                if (item != null) {
                    // Message types are sent as their getValue() numbers, not their names. Null
                    // entries are dropped, as with the tags.
                    jsonArray.put(item.getValue());
                }
            }
        }
        // Key 2 is always written, like key 1. Key 6 later becomes 1 only for
        // V2NIM_QUERY_DIRECTION_DESC, so any other direction, null included, is sent as 0.
        packetBuffer.put(2, jsonArray.toString());

        // 起始时间戳
        packetBuffer.put(3, option.getBeginTime());
        // 结束时间戳。
        packetBuffer.put(4, option.getEndTime());
        // 该次查询期望返回的消息数量
        packetBuffer.put(5, option.getLimit());
        // 按发送时间戳顺序或者倒序查询
        packetBuffer.put(6, option.getDirection() == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC ? 1 : 0);
        return packetBuffer;
    }

    /**
     * 构造聊天室信息更新参数
     *
     * @param updateParams 聊天室信息更新参数
     */
    public static PacketBuffer buildUpdateParams(V2NIMChatroomUpdateParams updateParams) {
        PacketBuffer packetBuffer = new PacketBuffer();
        // Keys 3 to 5 are written whenever params is non-null, whatever their getters return. Key
        // 12 is written only when the extension is non-null, so an empty string is still sent.
        if (updateParams != null) {
            packetBuffer.put(3, updateParams.getRoomName());
            packetBuffer.put(4, updateParams.getAnnouncement());
            packetBuffer.put(5, updateParams.getLiveUrl());
            String serverExtension = updateParams.getServerExtension();
            if (serverExtension != null) {
                packetBuffer.put(12, serverExtension);
            }
        }
        return packetBuffer;
    }

    /**
     * 构建反垃圾配置
     *
     * @param antispamConfig 反垃圾配置
     * @return 如果antispamConfig为null，则返回null。
     */
    public static PacketBuffer buildAntispamConfig(V2NIMAntispamConfig antispamConfig) {
        // Unlike the other builders, null input returns null rather than an empty buffer, so the
        // caller can tell "no config" apart from an empty one.
        if (antispamConfig == null) {
            return null;
        }
        PacketBuffer buffer = new PacketBuffer();
        String antispamBusinessId = antispamConfig.getAntispamBusinessId();
        // A null or empty business id leaves the buffer empty.
        if (!TextUtils.isEmpty(antispamBusinessId)) {
            buffer.put(1, antispamBusinessId);
        }
        return buffer;
    }

    /**
     * 构造用户信息参数
     *
     * @param memberParams 用户信息
     */
    public static PacketBuffer buildSelfMemberParams(V2NIMChatroomSelfMemberUpdateParams memberParams) {
        PacketBuffer packetBuffer = new PacketBuffer();
        // Once params is non-null, keys 5 to 7 are always written, with no per-field check.
        if (memberParams == null) {
            return packetBuffer;
        }
        packetBuffer.put(5, memberParams.getRoomNick());
        packetBuffer.put(6, memberParams.getRoomAvatar());
        packetBuffer.put(7, memberParams.getServerExtension());
        return packetBuffer;
    }

    /**
     * 构造位置配置参数
     *
     * @param locationConfig 位置配置
     */
    public static PacketBuffer buildLocationConfig(V2NIMChatroomLocationConfig locationConfig) {
        PacketBuffer packetBuffer = new PacketBuffer();
        if (locationConfig != null) {
            V2NIMLocationInfo locationInfo = locationConfig.getLocationInfo();
            // Each coordinate is written only when it is non-null, so a location with only x set
            // produces key 1 alone.
            if (locationInfo != null) {
                Double x = locationInfo.getX();
                if (x != null) {
                    packetBuffer.put(1, x);
                }

                Double y = locationInfo.getY();
                if (y != null) {
                    packetBuffer.put(2, y);
                }

                Double z = locationInfo.getZ();
                if (z != null) {
                    packetBuffer.put(3, z);
                }
            }
            // Distance goes under key 4 whether or not location info exists.
            Double distance = locationConfig.getDistance();
            if (distance != null) {
                packetBuffer.put(4, distance);
            }
        }
        return packetBuffer;
    }

    /**
     * 构造标签更新参数
     *
     * @param params 标签更新需要的参数
     */
    public static PacketBuffer buildTagsUpdateParams(V2NIMChatroomTagsUpdateParams params) {
        PacketBuffer packetBuffer = new PacketBuffer();
        if (params != null) {
            List<String> tags = params.getTags();
            // A null tag list leaves out key 1, while an empty list writes "[]", so the two give
            // different buffers.
            if (tags != null) {
                packetBuffer.put(1, new JSONArray(tags).toString());
            }
            String notifyTargetTags = params.getNotifyTargetTags();
            // The target tags are written when non-null even if empty, while the extension below
            // needs non-empty text.
            if (notifyTargetTags != null) {
                packetBuffer.put(2, notifyTargetTags);
            }
            // The notification flag is always written, as 1 when enabled and 0 otherwise.
            packetBuffer.put(3, params.isNotificationEnabled() ? 1 : 0);
            String notificationExtension = params.getNotificationExtension();
            if (!TextUtils.isEmpty(notificationExtension)) {
                packetBuffer.put(4, notificationExtension);
            }
        }
        return packetBuffer;
    }

    /**
     * 构建成员查询参数
     *
     * @param option 成员查询参数
     */
    public static PacketBuffer buildMemberQueryParams(V2NIMChatroomMemberQueryOption option) {

        PacketBuffer packetBuffer = new PacketBuffer();
        if (option == null) {
            return packetBuffer;
        }

        List<V2NIMChatroomMemberRole> memberRoles = option.getMemberRoles();
        // Roles are joined by their values with commas, so two roles with values 1 and 2 give
        // "1,2". Key 1 is left out when the list is null or empty.
        if (CollectionUtils.isNotEmpty(memberRoles)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < memberRoles.size(); i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(memberRoles.get(i).getValue());
            }
            packetBuffer.put(1, builder.toString());
        }

        // The three filter flags are always written as 1 or 0.
        packetBuffer.put(2, option.isOnlyBlocked() ? 1 : 0);
        packetBuffer.put(3, option.isOnlyChatBanned() ? 1 : 0);
        packetBuffer.put(4, option.isOnlyOnline() ? 1 : 0);
        // The page token and limit are passed through unchanged.
        packetBuffer.put(5, option.getPageToken());
        packetBuffer.put(6, option.getLimit());

        return packetBuffer;
    }

    /**
     * 构建角色更新参数
     *
     * @param accountId 成员的账号id
     * @param roleUpdateParams 角色更新参数
     */
    public static PacketBuffer buildMemberRoleUpdateParams(String accountId, V2NIMChatroomMemberRoleUpdateParams roleUpdateParams) {

        PacketBuffer packetBuffer = new PacketBuffer();
        // When params is null, accountId is not written either and the buffer stays empty.
        if (roleUpdateParams == null) {
            return packetBuffer;
        }

        packetBuffer.put(1, accountId);
        packetBuffer.put(2, roleUpdateParams.getMemberRole().getValue());

        // The level goes under key 3 only when it is set. The role before it and the extension
        // after it are always written.
        if (roleUpdateParams.getMemberLevel() != null) {
            packetBuffer.put(3, roleUpdateParams.getMemberLevel());
        }

        packetBuffer.put(4, roleUpdateParams.getNotificationExtension());

        return packetBuffer;
    }

    /**
     * 构造标签成员查询参数
     *
     * @param option 标签成员查询参数
     */
    public static PacketBuffer buildTagMemberParams(V2NIMChatroomTagMemberOption option) {
        PacketBuffer packetBuffer = new PacketBuffer();
        if (option == null) {
            return packetBuffer;
        }

        // Tag, page token and limit are written in that order with no checks.
        packetBuffer.put(1, option.getTag());
        packetBuffer.put(2, option.getPageToken());
        packetBuffer.put(3, option.getLimit());
        return packetBuffer;
    }
}
