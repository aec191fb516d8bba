package com.rsa.jsafe.cert.cmp;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): how a request is protected. */
public interface MessageProtection {
}
