/*
 * Holds one user's profile as immutable values behind the V2NIMUser interface. Every field is
 * final and set only in the constructor, and the getters return the fields unchanged. toString
 * hides personal details unless verbose logging is on.
 */
package com.netease.nimlib.v2.user.impl;

import com.netease.nimlib.log.LogConfig;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;

public class V2NIMUserImpl implements V2NIMUser {
    private final String accountId;
    private final String avatar;
    private final String birthday;
    private final long createTime;
    private final String email;
    private final int gender;
    private final String mobile;
    private final String name;
    private final String serverExtension;
    private final String sign;
    private final long updateTime;

    /**
     * Delegates to the main constructor with default values, and being private, it can only be
     * called from inside this class.
     */
    private V2NIMUserImpl() {
        this("", "", "", "", "", "", "", 0, "", 0L, 0L);
    }

    /**
     * The parameter order (account, name, avatar, sign, email, birthday, mobile, gender,
     * extension, create time, update time) differs from the field order above. The first seven
     * parameters are all String, so swapping two of them still compiles and silently stores values
     * in the wrong fields.
     */
    public V2NIMUserImpl(String accountId, String name, String avatar, String sign, String email, String birthday, String mobile, int gender, String serverExtension, long createTime, long updateTime) {
        this.accountId = accountId;
        this.name = name;
        this.avatar = avatar;
        this.sign = sign;
        this.email = email;
        this.birthday = birthday;
        this.mobile = mobile;
        this.gender = gender;
        this.serverExtension = serverExtension;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    @Override // com.netease.nimlib.sdk.v2.user.V2NIMUser
    public String getAccountId() {
        return this.accountId;
    }

    @Override // com.netease.nimlib.sdk.v2.user.V2NIMUser
    public String getAvatar() {
        return this.avatar;
    }

    @Override // com.netease.nimlib.sdk.v2.user.V2NIMUser
    public String getBirthday() {
        return this.birthday;
    }

    @Override // com.netease.nimlib.sdk.v2.user.V2NIMUser
    public long getCreateTime() {
        return this.createTime;
    }

    @Override // com.netease.nimlib.sdk.v2.user.V2NIMUser
    public String getEmail() {
        return this.email;
    }

    @Override // com.netease.nimlib.sdk.v2.user.V2NIMUser
    public int getGender() {
        return this.gender;
    }

    @Override // com.netease.nimlib.sdk.v2.user.V2NIMUser
    public String getMobile() {
        return this.mobile;
    }

    @Override // com.netease.nimlib.sdk.v2.user.V2NIMUser
    public String getName() {
        return this.name;
    }

    @Override // com.netease.nimlib.sdk.v2.user.V2NIMUser
    public String getServerExtension() {
        return this.serverExtension;
    }

    @Override // com.netease.nimlib.sdk.v2.user.V2NIMUser
    public String getSign() {
        return this.sign;
    }

    @Override // com.netease.nimlib.sdk.v2.user.V2NIMUser
    public long getUpdateTime() {
        return this.updateTime;
    }

    public String toString() {
        // Profile details are only printed when verbose logging is on
        if (LogConfig.isVerbose()) {
            // Verbose output lists every field, with strings in single quotes and the numbers
            // unquoted, for example gender=1.
            return "V2NIMUser{accountId='" + this.accountId + '\'' + ", name='" + this.name + '\'' + ", avatar='" + this.avatar + '\'' + ", sign='" + this.sign + '\'' + ", email='" + this.email + '\'' + ", birthday='" + this.birthday + '\'' + ", mobile='" + this.mobile + '\'' + ", gender=" + this.gender + ", serverExtension='" + this.serverExtension + '\'' + ", createTime=" + this.createTime + ", updateTime=" + this.updateTime + '}';
        }
        // Without verbose logging only the account ID and the two timestamps are printed, which
        // keeps the name, contact details and extension out of the logs.
        return "V2NIMUser{accountId='" + this.accountId + '\'' + ", createTime=" + this.createTime + ", updateTime=" + this.updateTime + '}';
    }
}
