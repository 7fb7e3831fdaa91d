/*
 * Stands in for the NetEase IM SDK's stored user profile: the tagged properties the IM server
 * sends for one account (tags 1 account, 3 name, 4 avatar, 5 sign, 6 gender, 7 email, 8 birthday,
 * 9 mobile, 10 server extension, as UserServiceImpl sends them; 12 and 13 the create and update
 * times), turned into a V2NIMUser by toV2User.
 */
package com.netease.nimlib.user;

import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.v2.user.impl.V2NIMUserImpl;

import java.util.Map;

public class UserInfoRecord implements com.netease.nimlib.sdk.uinfo.model.UserInfo {
    public static final int ACCOUNT = 1;
    public static final int NAME = 3;
    public static final int AVATAR = 4;
    public static final int SIGN = 5;
    public static final int GENDER = 6;
    public static final int EMAIL = 7;
    public static final int BIRTHDAY = 8;
    public static final int MOBILE = 9;
    public static final int SERVER_EXTENSION = 10;
    public static final int CREATE_TIME = 12;
    public static final int UPDATE_TIME = 13;
    /** The tag of each V2NIMUser field that a profile may set. */
    public static final Map<String, Integer> TAGS = Map.of("name", NAME, "avatar", AVATAR, "sign", SIGN,
            "gender", GENDER, "email", EMAIL, "birthday", BIRTHDAY, "mobile", MOBILE, "serverExtension", SERVER_EXTENSION);

    private final PacketBuffer properties;

    public UserInfoRecord(PacketBuffer properties) {
        this.properties = properties;
    }

    public String getAccount() {
        return properties.get(ACCOUNT);
    }

    public String getName() {
        return properties.get(NAME);
    }

    public String getMobile() {
        return properties.get(MOBILE);
    }

    public V2NIMUser toV2User() {
        return new V2NIMUserImpl(getAccount(), getName(), properties.get(AVATAR), properties.get(SIGN),
                properties.get(EMAIL), properties.get(BIRTHDAY), getMobile(), (int) properties.getLong(GENDER),
                properties.get(SERVER_EXTENSION), properties.getLong(CREATE_TIME), properties.getLong(UPDATE_TIME));
    }
}
