/*
 * Holds one complete pre-encoded ASN.1 element (tag, length and content) and writes those bytes
 * back unchanged for BER, CER and DER alike. The public constructors read the tag from the first
 * identifier in the bytes, so the base Value always gets a defined implicit tag, even for the
 * untagged Asn1Types.INSTANCE. Equality and hashing depend only on the bytes, and retagging keeps
 * the bytes while refusing any change of implicit tag.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class Asn1Object extends Value
{
  private final byte[] encoding;

  public Asn1Object(Asn1Types type, ByteBuffer buffer)
  {
    this(type, ByteUtils.remainingBytes(buffer));
  }

  /**
   * Parses only the first identifier of the bytes; a read failure surfaces as
   * EngineRuntimeException rather than IOException.
   */
  private static int readIdentifier(byte[] bytes) {
    try {
      BerInputStream in = BerInputStream.fromBytes(bytes);
      in.advance();
      return in.getIdentifier();
    } catch (IOException e) {
    }
    throw new EngineRuntimeException("Invalid encoding");
  }

  Asn1Object(Asn1Types type, boolean tagFromEncoding, byte[] bytes)
  {
    // The content length is the whole byte count and wrapImplicit is false because the bytes
    // already carry their own header, so a 7-byte encoding gives a header length of 7.
    super(tagFromEncoding ? type
      .withTag(readIdentifier(bytes)) : type, bytes.length, false);

    this.encoding = bytes;
  }

  @Override
  Value retag(Asn1Type type) {
    if (type.getImplicitTag() != this.type.getImplicitTag())
      throw new EngineRuntimeException("The implicit tag of an AnyValue cannot be changed.");
    // tagFromEncoding is false because the new type already carries the implicit tag checked
    // above.
    return new Asn1Object((Asn1Types)type, false, this.encoding);
  }

  public Asn1Object(Asn1Types type, byte[] bytes)
  {
    this(type, true, bytes);
  }

  public Asn1Object(byte[] bytes)
  {
    this(Asn1Types.INSTANCE, bytes);
  }

  @Override
  void writeContent(Asn1Encoder encoder) {
    encoder.preEncoded(this.encoding, 0, this.encoding.length);
  }

  @Override
  void writeBerContent(Asn1Encoder encoder)
  {
    writeContent(encoder);
  }

  @Override
  public boolean equals(Object other) {
    if ((other != null) && ((other instanceof Asn1Object)))
    {
      if (other == this)
        return true;
      Asn1Object otherObject = (Asn1Object)other;
      return Arrays.equals(this.encoding, otherObject.encoding);
    }
    return false;
  }

  @Override
  void writeDerContent(Asn1Encoder encoder)
  {
    writeContent(encoder);
  }

  /**
   * Decodes the first element header to read its constructed bit; a read failure throws instead of
   * returning.
   */
  public boolean isConstructed() {
    try {
      BerInputStream in = BerInputStream.fromBytes(this.encoding);
      in.advance();
      return in.isConstructed();
    } catch (IOException e) {
    }
    throw new EngineRuntimeException();
  }

  public byte[] copyEncoding()
  {
    return this.encoding.clone();
  }

  @Override
  public int hashCode() {
    return ByteUtils.computeHash(this.encoding);
  }

  public byte[] getEncoding() {
    return this.encoding;
  }

  public ByteBuffer toByteBuffer() {
    return ByteBuffer.wrap(this.encoding);
  }

  @Override
  public String toString() {
    String text = ByteUtils.toQuotedHex(copyEncoding());
    return text;
  }
}
