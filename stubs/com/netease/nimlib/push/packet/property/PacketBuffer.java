/*
 * Stands in for the NetEase IM SDK's tagged property map, the body of a protocol request or
 * answer: values under int tags, kept as strings as the protocol carries them.
 */
package com.netease.nimlib.push.packet.property;

import java.util.TreeMap;

public class PacketBuffer {
    private final TreeMap<Integer, String> values = new TreeMap<>();

    public PacketBuffer() {
    }

    public PacketBuffer(PacketBuffer other) {
        values.putAll(other.values);
    }

    public void put(int tag, String value) {
        values.put(tag, value);
    }

    public void put(int tag, int value) {
        values.put(tag, String.valueOf(value));
    }

    public void put(int tag, long value) {
        values.put(tag, String.valueOf(value));
    }

    public void put(int tag, double value) {
        values.put(tag, String.valueOf(value));
    }

    public void putString(int tag, String value) {
        if (value != null) values.put(tag, value);
    }

    public void putInt(int tag, int value) {
        put(tag, value);
    }

    public String getString(int tag) {
        return values.get(tag);
    }

    public int getInt(int tag) {
        return (int) getLong(tag);
    }

    public void putAll(PacketBuffer other) {
        values.putAll(other.values);
    }

    public boolean has(int tag) {
        return values.containsKey(tag);
    }

    /** The value under tag, or "" when there is none. */
    public String get(int tag) {
        String value = values.get(tag);
        return value != null ? value : "";
    }

    public long getLong(int tag) {
        try {
            return Long.parseLong(get(tag));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
