/*
 * Packs a push-token request: token name, token value, an int 0, then a keyed buffer holding the
 * token's extra data. The service ID comes from the current mode through V2ServiceHelper, and the
 * command ID is always 1.
 */
package com.netease.nimlib.mixpush.token;

import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.mixpush.model.MixPushToken;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.push.packet.pack.Packer;
import com.netease.nimlib.v2.util.V2ServiceHelper;

public class TokenRequest extends BaseRequest2 {

    private MixPushToken config;

    public TokenRequest(MixPushToken config) {
        this.config = config;
    }

    /**
     * 要发送的请求内容
     */
    @Override
    public Packer packRequest() {
        Packer iRequestContent = new Packer();
        // With no token, four placeholder fields are still written (empty name, empty token, 0,
        // empty string), so the request keeps the same field count.
        if (config == null) {
            iRequestContent.putString("");
            iRequestContent.putString("");
            iRequestContent.putInt(0);
            iRequestContent.putString("");
            return iRequestContent;
        }
        iRequestContent.putString(config.getTokenName());
        iRequestContent.putString(config.getToken());
        iRequestContent.putInt(0);

        // token的额外信息
        PacketBuffer extras = new PacketBuffer();
        // The token's extra info is stored under key 1 of the buffer.
        extras.put(1, config.getTokenExtra());

        // 包装
        iRequestContent.putBuffer(extras);

        return iRequestContent;
    }

    public MixPushToken getConfig() {
        return config;
    }

    /**
     * 服务ID
     */
    @Override
    public byte getServiceId() {
        return V2ServiceHelper.toServiceId(getMode());
    }

    /**
     * 命令词
     */
    @Override
    public byte getCommandId() {
        return 1;
    }
}
