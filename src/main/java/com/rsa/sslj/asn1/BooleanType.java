package com.rsa.sslj.asn1;

/**
 * Represents the ASN.1 BOOLEAN type.
 */

public final class BooleanType
  extends PrimitiveTag
{
  public static final BooleanType INSTANCE = new BooleanType();

  /**
   * Universal tag number of BOOLEAN.
   */
  static final int TAG_NUMBER = 1;

  private BooleanType()
  {
    // The untagged instance passes the universal number as its implicit tag.
    this(-1, TAG_NUMBER, null);
  }

  //--------------------------------------------------------------------
  // Asn1Type
  //--------------------------------------------------------------------

  Asn1Type create(int explicitTag, int implicitTag, String errorDesc)
  {
    return new BooleanType(explicitTag, implicitTag, errorDesc);
  }

  //--------------------------------------------------------------------
  // PrimitiveTag
  //--------------------------------------------------------------------

  /**
   * Constructs a new BOOLEAN type.
   *
   * @param explicitTag the explicit tag, must be -1 if the type is not
   * explicitly tagged.
   *
   * @param implicitTag the implicit tag, must be -1 if the type is not
   * implicitly tagged.
   *
   * @param name a descriptive name used in error messages,
   * may be <code>null</code>.
   */
  private BooleanType(int explicitTag, int implicitTag, String name)
  {
    super(explicitTag, implicitTag, TAG_NUMBER, name);
  }

  //--------------------------------------------------------------------

  Value coerceValue(Object content)
  {
    // Boolean inputs map directly; any other object is handled by the superclass.
    if (content != null && (content instanceof Boolean)) {
      return new BooleanValue(this, ((Boolean)content).booleanValue());
    } else {
      return super.coerceValue(content);
    }
  }

  //--------------------------------------------------------------------

  Value decodePrimitive(byte [] content)
  {
    if (content == null) {
      throw new IllegalArgumentException("content parameter is null.");
    }
    // Exactly one content octet is allowed. Any non-zero octet decodes as true, not only 0xFF.
    if (content.length != 1) {
      throw new EngineRuntimeException("BooleanValue content must consist of exactly one octet.");
    }
    return new BooleanValue(this, (content[0] != 0));
  }

  //--------------------------------------------------------------------
  // Object
  //--------------------------------------------------------------------

  public String toString()
  {
    return super.toString() + "BOOLEAN";
  }

  //--------------------------------------------------------------------
}
