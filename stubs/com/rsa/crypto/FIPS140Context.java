package com.rsa.crypto;

/** Stand-in for the crypto engine's API: the FIPS 140 security level and role a module is opened with. */
public interface FIPS140Context {
}
