package com.rsa.sslj.asn1;

/** The signature algorithm of a TLS 1.2 signature scheme, with its code of the TLS registry. */
public final class HashAlgorithm {
    static final HashAlgorithm RSA = new HashAlgorithm("RSA", 1);
    static final HashAlgorithm DSA = new HashAlgorithm("DSA", 2);
    static final HashAlgorithm ECDSA = new HashAlgorithm("ECDSA", 3);

    private final String name;
    private final byte code;

    private HashAlgorithm(String name, int code) {
        this.name = name;
        this.code = (byte) code;
    }

    public String getName() {
        return name;
    }

    public byte getCode() {
        return code;
    }
}
