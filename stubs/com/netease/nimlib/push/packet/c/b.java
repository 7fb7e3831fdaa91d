/*
 * Stands in for the NetEase IM SDK's byte packer: values written little-endian into a growing
 * buffer (b() is the buffer, array() its bytes).
 */
package com.netease.nimlib.push.packet.c;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class b {
    private ByteBuffer buffer = ByteBuffer.allocate(0).order(ByteOrder.LITTLE_ENDIAN);

    public b a(long value) {
        ByteBuffer grown = ByteBuffer.allocate(buffer.position() + 8).order(ByteOrder.LITTLE_ENDIAN);
        buffer.flip();
        grown.put(buffer).putLong(value);
        buffer = grown;
        return this;
    }

    public ByteBuffer b() {
        return buffer;
    }
}
