/*
 * Wraps a media packet as a ByteBuffer plus a size. Every override only delegates to NERtcPacket,
 * so behaviour matches the parent, and the private constructor keeps other classes from creating
 * one with new.
 */
package com.netease.yunxin.lite.model;

import com.netease.lava.nertc.sdk.encryption.NERtcPacket;
import com.netease.yunxin.lite.annotation.Keep;

import java.nio.ByteBuffer;

@Keep
public class LiteSDKMediaPacket extends NERtcPacket {

  private LiteSDKMediaPacket(ByteBuffer data, int size) {
    super(data, size);
  }

  @Override
  public ByteBuffer getData() {
    return super.getData();
  }

  @Override
  public int getSize() {
    return super.getSize();
  }

  @Override
  public void setData(ByteBuffer data) {
    super.setData(data);
  }

  @Override
  public void setSize(int size) {
    super.setSize(size);
  }
}
