/*
 * Keeps an already-encoded ASN.1 element as a byte array and writes those bytes unchanged for
 * definite, indefinite and canonical encoding alike. On construction the node's type can be
 * retagged with the identifier read from the first element of the bytes, while withType reuses the
 * bytes without reading them again. isConstructed and getComponents re-parse the stored bytes with
 * BerInputStream on each call.
 */
package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Passes ASN.1 values through to the encoder as raw bytes.
 */
public final class AnyValue extends DerNode {
  private final byte[] encoded;

  public AnyValue(Asn1Universal grammarType, ByteBuffer input) {
    this(grammarType, Bytes.toBytes(input));
  }

  private static int readLength(final byte[] input) {
    try {
      BerInputStream in = BerInputStream.forBytes(input);
      in.next();
      return in.getIdentifier();
    } catch (IOException ex) {
      throw new Asn1Exception("Invalid encoding");
    }
  }

  /**
   * With skipTag true the type takes the identifier parsed from input, and a header that
   * BerInputStream cannot read becomes an Asn1Exception.
   */
  AnyValue(Asn1Universal grammarType, boolean skipTag, byte[] input) {
    super(skipTag ? grammarType.withTag(readLength(input)) : grammarType,
          input.length, false);
   encoded = input;
  }

  @Override
  DerNode withType(Asn1Type grammarType) {
    // Only a type with the same identifier is allowed, and passing skipTag false keeps the copy
    // from parsing the bytes again; a type that is not an Asn1Universal fails the cast.
    if (grammarType.identifier() != type.identifier()) {
      throw new Asn1Exception("The implicit tag of an AnyValue cannot be changed.");
    }
    return new AnyValue((Asn1Universal) grammarType, false, encoded);
  }

  public AnyValue(Asn1Universal grammarType, byte[] input) {
    this(grammarType, true, input);
  }

  public AnyValue(byte[] input) {
    this(Asn1Universal.ANY, input);
  }

  @Override
  void encodeDefinite(DataSink sink) {
    sink.update(encoded, 0, encoded.length);
  }

  @Override
  void encodeIndefinite(DataSink sink) {
    encodeDefinite(sink);
  }

  /**
   * Equality looks only at the stored bytes, so values with different grammar types but identical
   * encodings compare equal.
   */
  @Override
  public boolean equals(Object object) {
    if (object != null && object instanceof AnyValue) {
      if (object == this) return true;
      AnyValue that = (AnyValue) object;
      return Arrays.equals(encoded, that.encoded);
    }
    return false;
  }

  @Override
  void encodeCanonical(DataSink sink) {
    encodeDefinite(sink);
  }

  public boolean isConstructed() {
    try {
      BerInputStream in = BerInputStream.forBytes(encoded);
      in.next();
      return in.isConstructed();
    } catch (IOException ex) {
      throw new Asn1Exception();
    }
  }

  public byte[] toByteArray() {
    return encoded.clone();
  }

  @Override
  public int hashCode() {
    return Bytes.hashBytes(encoded);
  }

  public byte[] getEncoded() {
    return encoded;
  }

  public ByteBuffer asByteBuffer() {
    return ByteBuffer.wrap(encoded);
  }

  public byte[] getEncoding() {
    return encoded;
  }

  public byte[] getContentBytes() {
    return encoded;
  }

  public byte[] getInnerBytes() {
    return encoded;
  }

  /** The components of the constructed value this encoding holds, each as an AnyValue. */
  public DerNode[] getComponents() {
    // The first next() enters the outer element; each later successful next() positions on one
    // child, which is decoded and added until the stream has no more.
    try {
      BerInputStream in = BerInputStream.forBytes(encoded);
      in.next();
      java.util.List<DerNode> components = new java.util.ArrayList<DerNode>();
      while (in.next()) {
        components.add(Asn1Universal.INSTANCE.decode(in));
      }
      return components.toArray(new DerNode[components.size()]);
    } catch (IOException ex) {
      throw new Asn1Exception(ex);
    }
  }

  @Override
  public String toString() {
    return Bytes.toHexLiteral(toByteArray());
  }
}
