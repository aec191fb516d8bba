package com.rsa.jsafe;

import java.io.Serializable;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): the serialized form of a private key, its BER (PKCS #8) encoding. */
public final class JSAFE_SerializedPrivateKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private final byte[] encoding;

    public JSAFE_SerializedPrivateKey(byte[] encoding) {
        this.encoding = encoding.clone();
    }
}
