/*
 * Stands in for the NetEase IM SDK's packet body: the values a request writes, in order. The
 * in-process IM server reads them back as written (get), so no bytes are made.
 */
package com.netease.nimlib.push.packet.pack;

import java.util.ArrayList;
import java.util.List;

public class Pack {
    private final List<Object> values = new ArrayList<>();

    public Pack putString(String value) {
        values.add(value);
        return this;
    }

    public Pack putVarString(String value) {
        values.add(value);
        return this;
    }

    public Pack putByte(byte value) {
        values.add(value);
        return this;
    }

    public Pack putLong(long value) {
        values.add(value);
        return this;
    }

    public Pack putBoolean(boolean value) {
        values.add(value);
        return this;
    }

    public Pack putVarInt(int value) {
        values.add(value);
        return this;
    }

    public Pack putProperty(com.netease.nimlib.push.packet.property.PacketBuffer value) {
        values.add(value);
        return this;
    }

    public Pack putBytes(byte[] value) {
        values.add(value);
        return this;
    }

    /** A tagged map (PacketBuffer) or a list, kept as given. */
    public Pack putObject(Object value) {
        values.add(value);
        return this;
    }

    public Object get(int index) {
        return values.get(index);
    }

    public int size() {
        return values.size();
    }
}
