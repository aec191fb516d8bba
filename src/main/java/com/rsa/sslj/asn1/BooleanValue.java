package com.rsa.sslj.asn1;

/**
 * Represents a value of the ASN.1 BOOLEAN type.
 */
public final class BooleanValue
  extends PrimitiveValue
{
  /**
   * TRUE is written as 0xFF (-1 as a byte), FALSE as 0x00.
   */
  private static final byte TRUE_BYTE = -1;
  private static final byte FALSE_BYTE = 0;

  /**
   * Create a primitive BooleanValue from a boolean value.
   *
   * @param type the BOOLEAN type, possibly tagged.
   * @param value the boolean value.
   */
  public BooleanValue(BooleanType type, boolean value)
  {
    this(type, new byte[] { value ? TRUE_BYTE : FALSE_BYTE });
  }

  //--------------------------------------------------------------------

  /**
   * Constructs a new instance with the specified content.
   *
   * @param explicitTag the BOOLEAN type, possibly tagged.
   *
   * @param content the content of the new instance.
   */
  BooleanValue(BooleanType explicitTag, byte [] content)
  {
    // Content is not checked here; decodePrimitive is what enforces a single octet.
    super(explicitTag, content);
  }

  /**
   * Create a primitive BooleanValue from a boolean value.
   *
   * @param value the boolean value.
   */
  public BooleanValue(boolean value)
  {
    this(BooleanType.INSTANCE, value);
  }

  //--------------------------------------------------------------------

  Value retag(Asn1Type effectiveTag)
  {
    // Retagging keeps the content octets and changes only the type.
    return new BooleanValue((BooleanType)effectiveTag, content);
  }

  //--------------------------------------------------------------------

  /**
   * Indicates whether another object is equal to this one.
   *
   * @param obj the reference object with which to compare.
   * @return <code>true</code> if this object is the same as the obj
   * argument; <code>false</code> otherwise.
   */
  public boolean equals(Object obj)
  {
    // Only another BooleanValue can be equal; the content comparison is left to the superclass.
    if (obj == null || !(obj instanceof BooleanValue)) {
      return false;
    } else {
      return super.equals(obj);
    }
  }

  //--------------------------------------------------------------------

  /**
   * Returns the value of this BooleanValue object as a boolean
   * primitive.
   *
   * @return the boolean value represented by this object.
   */
  public boolean getValue()
  {
    // An octet is set if it does not equal to 0.
    return (content[0] != FALSE_BYTE);
  }

  //--------------------------------------------------------------------

  /**
   * Returns a hash code for this BooleanValue object.
   *
   * @return a hash code value for this BooleanValue object.
   */
  public int hashCode()
  {
    // Contents 0x01 and 0xFF are unequal but both hash to 1, which keeps hashCode consistent with
    // equals.
    return getValue() ? 1 : 0;
  }

  //--------------------------------------------------------------------


  /**
   * Returns a String object representing this BooleanValue's value.
   * <code>true</code> is converted to the string "true" and
   * <code>false</code> is converted to the string "false".
   *
   * @return a string representation of this object.
   */
  public String toString()
  {
    return Boolean.toString(getValue());
  }

  //--------------------------------------------------------------------
}
