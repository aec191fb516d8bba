/*
 * Buffers writes in a 1000-byte BufferedOutputStream placed in front of an EncodingOutputStream
 * built from the tag class, tag number, encoder and optional closeable.
 */
package com.rsa.sslj.asn1;

import java.io.BufferedOutputStream;
import java.io.Closeable;

public final class BufferedEncodingStream
  extends BufferedOutputStream
{
  public BufferedEncodingStream(int tagClass, int tagNumber, Asn1Encoder encoder)
  {
    this(tagClass, tagNumber, encoder, null);
  }

  public BufferedEncodingStream(int tagClass, int tagNumber, Asn1Encoder encoder, Closeable closeable)
  {
    super(new EncodingOutputStream(tagClass, tagNumber, encoder, closeable), 1000);
  }

}
