package com.rsa.sslj.asn1;

/**
 * A hash algorithm of TLS: the record MAC of a cipher suite (its name makes the HMAC name, its
 * size the MAC key size) and the hash of a TLS 1.2 signature scheme (code of the TLS registry).
 */
final class MacAlgorithm {
    static final MacAlgorithm NULL = new MacAlgorithm("NULL", 0, 0);
    static final MacAlgorithm MD5 = new MacAlgorithm("MD5", 16, 1);
    static final MacAlgorithm SHA1 = new MacAlgorithm("SHA1", 20, 2);
    static final MacAlgorithm SHA = SHA1;
    static final MacAlgorithm SHA224 = new MacAlgorithm("SHA224", 28, 3);
    static final MacAlgorithm SHA256 = new MacAlgorithm("SHA256", 32, 4);
    static final MacAlgorithm SHA384 = new MacAlgorithm("SHA384", 48, 5);
    static final MacAlgorithm SHA512 = new MacAlgorithm("SHA512", 64, 6);
    /** Suites whose MAC is at least this long take their PRF hash from the suite (TLS 1.2). */
    static final MacAlgorithm TLS12_MIN_SIZE = SHA256;

    private final String name;
    private final int size;
    private final byte code;

    private MacAlgorithm(String name, int size, int code) {
        this.name = name;
        this.size = size;
        this.code = (byte) code;
    }

    String getName() {
        return name;
    }

    int getSize() {
        return size;
    }

    byte getCode() {
        return code;
    }
}
