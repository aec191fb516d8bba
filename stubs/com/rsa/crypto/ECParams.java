package com.rsa.crypto;

/** Stand-in for the crypto engine's API: elliptic-curve domain parameters, named or explicit. */
public interface ECParams extends DomainParams {
    /** The curve's name (e.g. "P256") when the parameters are a named curve, else null. */
    String getCurveName();

    /** 0 for a prime field, 1 for a binary field. */
    int getFieldType();

    /** The field prime (prime field only). */
    BigNum getFieldPrime();

    /** The field size in bits. */
    int getFieldSize();

    /** The middle term of a binary field's trinomial (binary field only). */
    int getFieldMidTerms();

    BigNum getA();

    BigNum getB();

    ECPoint getBase();

    BigNum getOrder();

    int getCofactor();

    /** The curve's seed, or null. */
    byte[] getSeed();

    /** The digest of the curve's generation, or null. */
    String getDigest();

    /** The generation mode: 1 plain, 2 curve and base verifiable, 3 base verifiable. */
    int getVersion();

    byte[] getBaseSeed();

    String getBaseDigest();
}
