package com.rsa.sslj.asn1;

/**
 * The bulk (record) cipher of a cipher suite: its JCE transformation (null for none), the key size
 * in bytes, the IV size the key block gives it (the implicit salt for GCM) and its strength.
 */
final class BulkCipher {
    static final BulkCipher NULL = new BulkCipher(null, 0, 0, 0);
    static final BulkCipher RC4_128 = new BulkCipher("RC4", 16, 0, 128);
    static final BulkCipher DES_CBC = new BulkCipher("DES/CBC/NoPadding", 8, 8, 56);
    static final BulkCipher DES_EDE_CBC = new BulkCipher("DESede/CBC/NoPadding", 24, 8, 112);
    static final BulkCipher AES_128_CBC = new BulkCipher("AES/CBC/NoPadding", 16, 16, 128);
    static final BulkCipher AES_256_CBC = new BulkCipher("AES/CBC/NoPadding", 32, 16, 256);
    static final BulkCipher AES_128_GCM = new BulkCipher("AES/GCM/NoPadding", 16, 4, 128);
    static final BulkCipher AES_256_GCM = new BulkCipher("AES/GCM/NoPadding", 32, 4, 256);

    private final String name;
    private final int keySize;
    private final int ivSize;
    private final int strength;

    private BulkCipher(String name, int keySize, int ivSize, int strength) {
        this.name = name;
        this.keySize = keySize;
        this.ivSize = ivSize;
        this.strength = strength;
    }

    String getName() {
        return name;
    }

    /** The key size in bytes. */
    int getTagSize() {
        return keySize;
    }

    /** The IV bytes each direction takes from the key block. */
    int getBlockSize() {
        return ivSize;
    }

    /** The strength in bits. */
    int getKeyStrength() {
        return strength;
    }
}
