package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a non-negative big integer of a key or parameter set. */
public interface BigNum {
    /** Unsigned big-endian bytes, no leading zero byte. */
    byte[] toOctetString();

    int getBitLength();
}
