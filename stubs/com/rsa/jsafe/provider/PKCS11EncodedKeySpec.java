package com.rsa.jsafe.provider;

import java.security.spec.EncodedKeySpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): a reference to a key held on a PKCS#11 token, in its encoded form. */
public class PKCS11EncodedKeySpec extends EncodedKeySpec {
    public PKCS11EncodedKeySpec(byte[] encoded) {
        super(encoded);
    }

    @Override
    public String getFormat() {
        return "PKCS11Key";
    }
}
