package com.rsa.cryptoj.asn1;

/** A key whose material is held by a device and never leaves it (its size and encoding are unknown). */
public interface ProtectedKey {
}
