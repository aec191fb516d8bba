package com.rsa.jsafe.cert.cmp;

import java.util.List;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): a revocation request. */
public interface RevocationRequestMessage extends CMPRequestMessage {
    List<RevocationDetails> getRevocationDetails();
}
