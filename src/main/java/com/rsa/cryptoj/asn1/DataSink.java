/*
 * Receives tagged numbers, buffers and byte ranges, plus raw updates; clear resets it.
 */
package com.rsa.cryptoj.asn1;

import java.nio.ByteBuffer;

public interface DataSink {
  void clear();
  void putLong(int tag, long value);

  void putBuffer(int type, ByteBuffer buffer);
  void putBytes(int type, byte[] bytes, int offset, int length);
  void update(byte[] bytes, int offset, int length);
}
