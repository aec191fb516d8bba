package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;
import com.rsa.crypto.SecretKey;

/**
 * Checks each operation a module (ModuleWrapper) is asked for against the rules of the context's
 * FIPS 140 level; a check that fails throws SecurityException.
 */
interface OperationListener {
    ProviderContext getContext();

    void checkCipher(String algorithm);

    void checkAlgParams(AlgInputParams params);

    void checkParamGenParams(AlgInputParams params);

    void checkSecretKey(SecretKey key);

    void checkPublicKey(PublicKey key);

    void checkPrivateKey(PrivateKey key);

    void checkSigningKey(PrivateKey key);

    void checkDigest(String algorithm);

    void checkMac(String algorithm);

    void checkSignature(String algorithm);

    void checkVerification(String algorithm);

    void checkKeyAgreement(String algorithm);

    void checkKeyGeneration(String algorithm);

    void checkKeyPairGeneration(String algorithm);

    void checkKeyWrap(String algorithm);

    void checkKeyUnwrap(String algorithm);

    void checkRandom(String algorithm);

    void checkKdf(String algorithm);

    void checkPbe(String algorithm);

    void checkParamGeneration(String algorithm);

    void checkEncryption(String algorithm);

    void checkDecryption(String algorithm);

    void checkKeyDerivation(String algorithm);

    void checkSecretKeyGeneration(String algorithm);

    /** Checks the input values of an operation (the name DSA key generation calls checkAlgParams by). */
    default void apply(AlgInputParams params) {
        checkAlgParams(params);
    }
}
