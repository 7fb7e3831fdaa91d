/*
 * Offline push settings for a call, passed between components as a Parcelable and named for Gson.
 * The map-based constructors turn a payload map into a JSON string through recursive helpers that
 * rebuild nested maps, lists and org.json values. An empty map or a conversion error leaves the
 * payload null. Every public constructor except the parcel one ends in the five-argument
 * constructor, and the parcel constructor reads fields in the order writeToParcel writes them.
 */
package com.netease.yunxin.kit.call.p2p.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.netease.yunxin.kit.alog.ALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 主被叫离线推送配置信息 */
public class NECallPushConfig implements Parcelable {

  private static final String TAG = "NECallPushConfig";

  /**
   * Required by Parcelable so instances can be rebuilt from a Parcel through the parcel
   * constructor.
   */
  public static final Creator<NECallPushConfig> CREATOR =
      new Creator<NECallPushConfig>() {
        @Override
        public NECallPushConfig createFromParcel(Parcel in) {
          return new NECallPushConfig(in);
        }

        @Override
        public NECallPushConfig[] newArray(int size) {
          return new NECallPushConfig[size];
        }
      };

  /** 是否需要推送，默认 true */
  @SerializedName("needPush")
  public final boolean needPush;

  /** 推送标题 */
  @SerializedName("pushTitle")
  public final String pushTitle;

  /** 推送内容 */
  @SerializedName("pushContent")
  public final String pushContent;

  /** 推送数据，传入 map 时会转为 json 字符串 */
  @SerializedName("pushPayload")
  public final String pushPayload;

  /** 是否需要角标+1，默认 true */
  @SerializedName("needBadge")
  public final boolean needBadge;

  /**
   * 构造方法
   *
   * @param pushTitle 推送标题
   * @param pushContent 推送内容
   */
  public NECallPushConfig(String pushTitle, String pushContent) {
    // A null payload map ends as a null pushPayload string.
    this(pushTitle, pushContent, null);
  }

  /**
   * 构造方法
   *
   * @param pushTitle 推送标题
   * @param pushContent 推送内容
   * @param pushPayload 推送数据
   */
  public NECallPushConfig(String pushTitle, String pushContent, Map<String, Object> pushPayload) {
    // needPush defaults to true in this constructor.
    this(true, pushTitle, pushContent, pushPayload);
  }

  private static String getJsonStringFromMap(Map<?, ?> map) {
    // Null and empty maps both give a null payload, never an empty JSON object.
    if (map == null || map.isEmpty()) {
      return null;
    }
    String jsonStr;
    try {
      JSONObject jsonObject = recursiveParseMap(map);
      jsonStr = jsonObject.toString();
    } catch (Exception e) {
      ALog.e(TAG, "getJsonStringFromMap exception =" + e.getMessage());
      jsonStr = null;
    }
    return jsonStr;
  }

  /**
   * Turns a JSONArray into a List, recursing into nested arrays and objects; other elements,
   * including JSONObject.NULL, are added as they are.
   */
  private static List<Object> recursiveParseJsonArray(JSONArray jsonArray) throws JSONException {
    if (jsonArray == null) {
      return null;
    }
    List<Object> list = new ArrayList<>(jsonArray.length());
    for (int i = 0; i < jsonArray.length(); i++) {
      Object object = jsonArray.get(i);
      if (object instanceof JSONArray) {
        list.add(recursiveParseJsonArray(((JSONArray) object)));
      } else if (object instanceof JSONObject) {
        Map<String, Object> map = recursiveParseJsonObject((JSONObject) object);
        list.add(map);
      } else {
        list.add(object);
      }
    }
    return list;
  }

  /**
   * Turns a JSONObject into a HashMap, with nested arrays and objects becoming Lists and Maps; key
   * order is not kept.
   */
  private static Map<String, Object> recursiveParseJsonObject(JSONObject jsonObject)
      throws JSONException {
    if (jsonObject == null) {
      return null;
    }
    Map<String, Object> map = new HashMap<>(jsonObject.length());
    for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
      String key = it.next();
      Object object = jsonObject.get(key);
      if (object instanceof JSONArray) {
        map.put(key, recursiveParseJsonArray(((JSONArray) object)));
      } else if (object instanceof JSONObject) {
        Map<String, Object> subMap = recursiveParseJsonObject((JSONObject) object);
        map.put(key, subMap);

      } else {
        map.put(key, object);
      }
    }
    return map;
  }

  /**
   * Builds a JSONArray from a List, recursing on nested Lists and Maps and putting all other
   * elements directly.
   */
  private static JSONArray recursiveParseList(List<?> list) throws JSONException {
    if (list == null) {
      return null;
    }
    JSONArray jsonArray = new JSONArray();
    for (Object object : list) {
      if (object instanceof List<?>) {
        jsonArray.put(recursiveParseList((List<?>) object));
      } else if (object instanceof Map<?, ?>) {
        JSONObject jsonObject = recursiveParseMap((Map<?, ?>) object);
        jsonArray.put(jsonObject);
      } else {
        jsonArray.put(object);
      }
    }
    return jsonArray;
  }

  /**
   * Keys are converted with String.valueOf, so a null key becomes "null" and keys whose strings
   * are equal overwrite each other.
   */
  private static JSONObject recursiveParseMap(Map<?, ?> map) throws JSONException {
    if (map == null) {
      return null;
    }
    JSONObject jsonObject = new JSONObject();
    for (Map.Entry<?, ?> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      Object value = entry.getValue();
      if (value instanceof List<?>) {
        jsonObject.put(key, recursiveParseList((List<?>) value));
      } else if (value instanceof Map<?, ?>) {
        jsonObject.put(key, recursiveParseMap((Map<?, ?>) value));
      } else if (value instanceof JSONObject) {
        Map<String, Object> temp = recursiveParseJsonObject((JSONObject) value);
        jsonObject.put(key, recursiveParseMap(temp));
      } else if (value instanceof JSONArray) {
        List<Object> temp = recursiveParseJsonArray((JSONArray) value);
        jsonObject.put(key, recursiveParseList(temp));
      } else {
        // Other values go straight to JSONObject.put, which throws for values such as NaN doubles;
        // the outer catch turns that into a null payload.
        jsonObject.put(key, value);
      }
    }
    return jsonObject;
  }

  /**
   * 构造方法
   *
   * @param needPush 是否需要推送
   * @param pushTitle 推送标题
   * @param pushContent 推送内容
   * @param pushPayload 推送数据
   */
  public NECallPushConfig(
      boolean needPush, String pushTitle, String pushContent, Map<String, Object> pushPayload) {
    // needBadge defaults to true when the payload is given as a map.
    this(needPush, pushTitle, pushContent, getJsonStringFromMap(pushPayload), true);
  }

  /**
   * 构造方法
   *
   * @param needPush 是否需要推送
   * @param pushTitle 推送标题
   * @param pushContent 推送内容
   * @param pushPayload 推送数据
   * @param needBadge 是否需要角标+1
   */
  public NECallPushConfig(
      boolean needPush, String pushTitle, String pushContent, String pushPayload,boolean needBadge) {
    this.needPush = needPush;
    this.pushTitle = pushTitle;
    this.pushContent = pushContent;
    this.pushPayload = pushPayload;
    this.needBadge = needBadge;
  }

  public NECallPushConfig(Parcel in) {
    // The read order must mirror writeToParcel: needPush, title, content, payload, needBadge, with
    // each boolean sent as one byte.
    needPush = in.readByte() != 0;
    pushTitle = in.readString();
    pushContent = in.readString();
    pushPayload = in.readString();
    needBadge = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte((byte) (needPush ? 1 : 0));
    dest.writeString(pushTitle);
    dest.writeString(pushContent);
    dest.writeString(pushPayload);
    dest.writeByte((byte) (needBadge ? 1 : 0));
  }

  @Override
  public String toString() {
    return "NECallPushConfig{"
        + "needPush="
        + needPush
        + ", pushTitle='"
        + pushTitle
        + '\''
        + ", pushContent='"
        + pushContent
        + '\''
        + ", pushPayload="
        + pushPayload
        + '\''
        + ", needBadge="
        + needBadge
        + '}';
  }
}
