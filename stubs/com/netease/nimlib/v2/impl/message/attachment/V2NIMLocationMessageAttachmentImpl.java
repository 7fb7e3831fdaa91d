/*
 * Stands in for the NetEase IM SDK's location attachment: latitude, longitude and address, carried
 * by the IM server as JSON ({"lat", "lng", "title"}).
 */
package com.netease.nimlib.v2.impl.message.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageLocationAttachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class V2NIMLocationMessageAttachmentImpl implements V2NIMMessageLocationAttachment, Serializable {
    private final double latitude;
    private final double longitude;
    private final String address;

    public V2NIMLocationMessageAttachmentImpl(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    /** The attachment of a raw text; null when it is not a location. */
    public static V2NIMLocationMessageAttachmentImpl fromRaw(String raw) {
        try {
            JSONObject json = new JSONObject(raw);
            return new V2NIMLocationMessageAttachmentImpl(json.getDouble("lat"), json.getDouble("lng"), json.optString("title"));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getRaw() {
        try {
            return new JSONObject().put("lat", latitude).put("lng", longitude).put("title", address).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
