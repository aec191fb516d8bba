package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a point of an elliptic curve. */
public interface ECPoint {
    /** Affine x, unsigned big-endian. */
    byte[] getX();

    byte[] getY();

    /** The uncompressed encoding (04 || X || Y), each coordinate padded to the field size. */
    byte[] getEncoded();
}
