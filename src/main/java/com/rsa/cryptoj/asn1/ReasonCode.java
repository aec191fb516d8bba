package com.rsa.cryptoj.asn1;

import java.math.BigInteger;

/**
 * A CRL entry reason code
 */
public final class ReasonCode extends AbstractPrimitiveValue {
  /**
   * Create an instance containing a reason code
   */
  public ReasonCode(final long value) {
    this(AsnEnumerated.INSTANCE, value);
  }

  /**
   * Create an instance containing a reason code with the specified encoding
   */
  public ReasonCode(AsnEnumerated encoding, final long value) {
    this(encoding, BigInteger.valueOf(value));
  }

  /**
   * Create an instance containing a reason code with the specified encoding
   */
  public ReasonCode(AsnEnumerated encoding, final BigInteger value) {
    // Stored as two's-complement bytes; for example, 1 gives {0x01} and 128 gives {0x00, 0x80}.
    this(encoding, value.toByteArray());
  }

  /**
   * Create an instance containing an encoded reason code
   */
  ReasonCode(AsnEnumerated encoding, final byte[] value) {
    super(encoding, value);
  }

  /**
   * Create an instance containing a reason code
   */
  public ReasonCode(final BigInteger value) {
    this(AsnEnumerated.INSTANCE, value);
  }

  @Override
  DerNode withType(final Asn1Type type) {
    return new ReasonCode((AsnEnumerated) type, content);
  }

  @Override
  public boolean equals(final Object other) {
    // Only ReasonCode instances can be equal.
    return other == null || !(other instanceof ReasonCode) ?
      false : super.equals(other);
  }

  public BigInteger toBigInteger() {
    return new BigInteger(content);
  }

  public long toLong() {
    return toBigInteger().longValue();
  }  
  
  /**
   * intValue keeps the low 32 bits, so larger values wrap.
   */
  public int toInt() {
    return toBigInteger().intValue();
  }

  public int intValue() {
    return toInt();
  }
  
  @Override
  public String toString() {
    return toBigInteger().toString();
  }
}
