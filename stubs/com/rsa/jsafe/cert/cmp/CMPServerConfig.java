package com.rsa.jsafe.cert.cmp;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): where a CMP server is reached. */
public interface CMPServerConfig {
}
