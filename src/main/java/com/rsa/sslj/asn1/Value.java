/*
 * Base class for decoded or built ASN.1 values; it holds the type and three lengths fixed at
 * construction. encodeBer, encodeCer and encodeDer each wrap the subclass content in the type's
 * explicit tag when there is one. They differ in which content writer they call and in the length
 * they give the wrapper. Container accessors throw by default, and the tag accessors delegate to
 * the subclass's retag.
 */
package com.rsa.sslj.asn1;

public abstract class Value
{
  private static final String NOT_CONTAINER_MESSAGE = "Value is not of a container type.";
  private static final String NOT_SEQUENCE_MESSAGE = "Value is not a SEQUENCE or SET.";
  final Asn1Type type;
  final long contentLength;
  /**
   * Length of the element inside any explicit tag: the content plus the implicit header when the
   * subclass asks for wrapping, or -1 when unknown.
   */
  private final long headerLength;
  /**
   * Total bytes including any explicit wrapper, or -1 when the content length is unknown.
   */
  private final long encodedLength;

  public Value getComponent(int index)
  {
    throw new EngineRuntimeException("Value is not of a container type.");
  }

  public final Asn1Type getType() {
    return this.type;
  }

  public int size() {
    throw new EngineRuntimeException("Value is not of a container type.");
  }

  /**
   * Retags through the subclass; Asn1Object, for one, refuses a change of implicit tag.
   */
  public Value getComponentWithTag(int tag) {
    return retag(this.type.withTag(tag));
  }

  public final long getEncodedLength() {
    return this.encodedLength;
  }

  public String toDisplayString() {
    return toString();
  }

  public Value getComponentByName(String name) {
    throw new EngineRuntimeException("Value is not a SEQUENCE or SET.");
  }

  public Value getOptionalComponent(int tag) {
    throw new EngineRuntimeException("Value is not a SEQUENCE or SET.");
  }

  public final Value getComponentWithExplicitTag(int tag) {
    return retag(this.type.withExplicitTag(tag));
  }

  /**
   * A content length of -1 marks a value whose length is unknown.
   */
  public final boolean isDefinite() {
    return this.contentLength != -1L;
  }

  void writeBerContent(Asn1Encoder encoder)
  {
    writeDerContent(encoder);
  }

  /**
   * Uses writeContent here, whereas encodeCer uses writeBerContent, which defaults to the
   * DER content.
   */
  public final void encodeBer(Asn1Encoder encoder)
  {
    if (this.type.isExplicit()) {
      encoder.beginConstructed(this.type.getExplicitTag(), this.headerLength);
      writeContent(encoder);
      encoder.endConstructed();
    } else {
      writeContent(encoder);
    }
  }

  public final void encodeCer(Asn1Encoder encoder)
  {
    if (this.type.isExplicit()) {
      // CER passes -1 as the wrapper length, the same value this class uses for an unknown length.
      encoder.beginConstructed(this.type.getExplicitTag(), -1L);
      writeBerContent(encoder);
      encoder.endConstructed();
    } else {
      writeBerContent(encoder);
    }
  }

  public final void encodeDer(Asn1Encoder encoder) {
    // DER needs definite lengths, so a value of unknown length is rejected before anything is
    // written.
    if (!isDefinite())
      throw new EngineRuntimeException("Cannot DER encode value.");
    if (this.type.isExplicit()) {
      encoder.beginConstructed(this.type.getExplicitTag(), this.headerLength);
      writeDerContent(encoder);
      encoder.endConstructed();
    } else {
      writeDerContent(encoder);
    }
  }

  @Override
  public abstract int hashCode();

  @Override
  public abstract boolean equals(Object other);

  @Override
  public abstract String toString();

  abstract void writeDerContent(Asn1Encoder encoder);

  abstract void writeContent(Asn1Encoder encoder);

  abstract Value retag(Asn1Type type);

  public boolean isValid() {
    return true;
  }

  Value(Asn1Type type, long contentLength, boolean wrapImplicit)
  {
    if (type == null) {
      throw new IllegalArgumentException("type parameter is null.");
    }
    // Every value needs an implicit tag, so an untagged ANY type must be given one first.
    if (type.getImplicitTag() == -1) {
      throw new EngineRuntimeException("Cannot construct a value for a type without an implicit tag defined.");
    }

    this.type = type;
    this.contentLength = contentLength;

    // An unknown content length leaves all derived lengths unknown as well
    if (contentLength == -1L) {
      this.headerLength = -1L;
      this.encodedLength = -1L;
    } else {
      // With wrapImplicit false, the content length is taken to include its own header: a content
      // length of 10 gives a header length of 10 and, with no explicit tag, an encoded length of
      // 10 as well.
      this.headerLength = (wrapImplicit ? BerEncoder.encodedLength(type.getImplicitTag(), contentLength) : contentLength);

      this.encodedLength = (type.isExplicit() ? BerEncoder.encodedLength(type
        .getExplicitTag(), this.headerLength) : this.headerLength);
    }
  }
}
