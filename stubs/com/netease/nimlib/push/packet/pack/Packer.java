/*
 * Stands in for the NetEase IM SDK's packer of a request body: the values in the order written
 * (strings, ints, tagged buffers), read back in that order by the in-process server.
 */
package com.netease.nimlib.push.packet.pack;

import com.netease.nimlib.push.packet.property.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public class Packer {
    private final List<Object> values = new ArrayList<>();

    public Packer putString(String value) {
        values.add(value == null ? "" : value);
        return this;
    }

    public Packer putInt(int value) {
        values.add(value);
        return this;
    }

    public Packer putBuffer(PacketBuffer buffer) {
        values.add(new PacketBuffer(buffer));
        return this;
    }

    /** The values written, in order. */
    public List<Object> values() {
        return new ArrayList<>(values);
    }
}
