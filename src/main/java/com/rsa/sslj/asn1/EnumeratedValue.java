package com.rsa.sslj.asn1;

import java.math.BigInteger;

/**
 * Represents a value of the ASN.1 ENUMERATED type.
 */
public final class EnumeratedValue
  extends PrimitiveValue
{
    /**
     * Create an EnumeratedValue object from a long value.
     *
     * @param value The integer value.
     */
    public EnumeratedValue(long value)
    {
        this(EnumeratedType.INSTANCE, value);
    }


    /**
     * Create an EnumeratedValue object from a long value.
     *
     * @param explicitTag the explicit or implicit tag to apply.
     * @param value The integer value.
     */
  public EnumeratedValue(EnumeratedType explicitTag, long value)
  {
    this(explicitTag, BigInteger.valueOf(value));
  }

  //--------------------------------------------------------------------


    /**
     * Create an EnumeratedValue object from a BigInteger object.
     *
     * @param explicitTag the explicit or implicit tag to apply.
     * @param value The BigInteger value.
     */
  public EnumeratedValue(EnumeratedType explicitTag, BigInteger value)
  {
    // toByteArray gives the minimal two's-complement form, the same form decodePrimitive produces.
    // Built and decoded values of the same number therefore have equal content.
    this(explicitTag, value.toByteArray());
  }

  //--------------------------------------------------------------------


  EnumeratedValue(EnumeratedType explicitTag, byte [] content)
  {
    super(explicitTag, content);
  }

  //--------------------------------------------------------------------

    /**
     * Create an EnumeratedValue object from a BigInteger object.
     *
     * @param value The BigInteger value.

     */
    public EnumeratedValue(BigInteger value)
    {
        this(EnumeratedType.INSTANCE, value);
    }

    //--------------------------------------------------------------------

  Value retag(Asn1Type effectiveTag)
  {
    return new EnumeratedValue((EnumeratedType)effectiveTag, content);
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
    // Only another EnumeratedValue can be equal; the comparison itself is left to the superclass.
    if (obj == null || !(obj instanceof EnumeratedValue)) {
      return false;
    } else {
      return super.equals(obj);
    }
  }

  //--------------------------------------------------------------------

  /**
   * Convert this object to a BigInteger.
   * @return The content of this object as a BigInteger value.
   */
  public BigInteger toBigInteger()
  {
    // Content is read as two's complement, so a single 0xFF octet is -1.
    return new BigInteger(content);
  }

    /**
     * Convert this object to a Long.
     * @return The content of this object as a Long value.
     */
    public long toLong(){
        // Values outside the long range keep only their low 64 bits.
        return toBigInteger().longValue();
    }

    /**
     * Convert this object to an int.
     * @return The content of this object as an integer value.
     */
    public int toInt(){
        // Values outside the int range keep only their low 32 bits.
        return toBigInteger().intValue();
    }



    /**
   * Returns a String that contains the decimal representation of the value.
   */
  public String toString()
  {
    return toBigInteger().toString();
  }

}
