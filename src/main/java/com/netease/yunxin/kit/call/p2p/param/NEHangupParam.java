/*
 * Parameters for cancelling or hanging up a call: an optional signalling channel id and extra
 * string, plus a private extraCode. No constructor sets extraCode; it is marked for ReflectUtils
 * to fill by reflection under the name in REFLECT_NAME_CODE. The two shorter constructors delegate
 * to the two-argument one and pass null for the missing values.
 */
package com.netease.yunxin.kit.call.p2p.param;

import com.google.gson.annotations.SerializedName;
import com.netease.yunxin.nertc.nertcvideocall.utils.ReflectUtils;

/**
 * 挂断参数
 */
public class NEHangupParam {
  /**
   * This name links the ReflectFiled annotation on extraCode to the code that sets it
   * reflectively, so the two must stay equal.
   */
  public static final String REFLECT_NAME_CODE = "extraCode";

  /**
   * 撤销或挂断时携带的自定义扩展字段
   */
  @SerializedName("extraString")
  public final String extraString;

  /**
   * 自定义挂断码，通过反射设置
   */
  @ReflectUtils.ReflectFiled(REFLECT_NAME_CODE)
  @SerializedName("extraCode")
  private Integer extraCode = null;

  /**
   * 信令频道标识id
   */
  @SerializedName("channelId")
  public final String channelId;

  public NEHangupParam() {
    // Both channelId and extraString end up null.
    this(null, null);
  }

  /**
   * Only extraString is given, so channelId is null.
   */
  public NEHangupParam(String extraString) {
    this(null, extraString);
  }

  /**
   * 结束通话时携带挂断的自定义扩展字段
   *
   * @param channelId   信令频道标识id，对应 {@link com.netease.yunxin.kit.call.p2p.model.NEInviteInfo#channelId}
   * @param extraString 挂断时携带的自定义扩展字段
   */
  public NEHangupParam(String channelId, String extraString) {
    this.channelId = channelId;
    this.extraString = extraString;
  }

  @Override
  public String toString() {
    return "NEHangupParam{"
        + ", extraString='" + extraString + '\''
        + ", channelId='" + channelId + '\''
        + '}';
  }
}
