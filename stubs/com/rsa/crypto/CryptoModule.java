package com.rsa.crypto;

/**
 * Stand-in for the crypto engine's API: one module (device) of the engine and the factory of its
 * objects. Unknown algorithm names throw NoSuchAlgorithmException.
 */
public interface CryptoModule {
    /** The device's name: "Java" for the software module. */
    String getDeviceType();

    KeyBuilder getKeyBuilder();

    AlgInputParams newAlgInputParams();

    /** A transformation such as "AES/CBC/PKCS5Padding". */
    SymmCipher newSymmetricCipher(String transformation);

    /** "RSA/&lt;padding&gt;". */
    Cipher newAsymmetricCipher(String transformation);

    /** A digest and signing algorithm such as "SHA256/RSA/PKCS1Block01Pad". */
    Signature newSignature(String algorithm);

    MAC newMAC(String algorithm);

    MessageDigest newMessageDigest(String algorithm);

    KDF newKDF(String algorithm);

    KeyAgreement newKeyAgreement(String algorithm);

    KeyGenerator newKeyGenerator(String algorithm);

    KeyPairGenerator newKeyPairGenerator(String algorithm);

    AlgParamGenerator newAlgParamGenerator(String algorithm);

    SecureRandom newSecureRandom(String algorithm);
}
