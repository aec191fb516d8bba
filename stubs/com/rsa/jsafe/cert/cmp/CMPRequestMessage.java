package com.rsa.jsafe.cert.cmp;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): a request, which the caller makes. */
public interface CMPRequestMessage extends CMPMessage {
}
