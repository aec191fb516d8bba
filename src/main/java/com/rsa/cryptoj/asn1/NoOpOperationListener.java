/*
 * Supplies the listener that ModuleRegistry attaches to level-1 modules and to the single Java
 * module outside FIPS mode; it keeps no state, so one shared instance serves every such module.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;
import com.rsa.crypto.SecretKey;

/** Listener for a level-1 context. Does nothing with any events */
final class NoOpOperationListener implements OperationListener {
    static final OperationListener INSTANCE = new NoOpOperationListener();

    @Override
    public ProviderContext getContext() {
        // Builds a new context on each call rather than caching one.
        return ProviderContext.create(1, 11);
    }

    /**
     * Each check returns normally for any argument, null included, because no method reads its
     * parameter.
     */
    @Override
    public void checkCipher(String algorithm) {}

    @Override
    public void checkAlgParams(AlgInputParams params) {}

    @Override
    public void checkParamGenParams(AlgInputParams params) {}

    @Override
    public void checkSecretKey(SecretKey key) {}

    @Override
    public void checkPublicKey(PublicKey key) {}

    @Override
    public void checkPrivateKey(PrivateKey key) {}

    @Override
    public void checkSigningKey(PrivateKey key) {}

    @Override
    public void checkDigest(String algorithm) {}

    @Override
    public void checkMac(String algorithm) {}

    @Override
    public void checkSignature(String algorithm) {}

    @Override
    public void checkVerification(String algorithm) {}

    @Override
    public void checkKeyAgreement(String algorithm) {}

    @Override
    public void checkKeyGeneration(String algorithm) {}

    @Override
    public void checkKeyPairGeneration(String algorithm) {}

    @Override
    public void checkKeyWrap(String algorithm) {}

    @Override
    public void checkKeyUnwrap(String algorithm) {}

    @Override
    public void checkRandom(String algorithm) {}

    @Override
    public void checkKdf(String algorithm) {}

    @Override
    public void checkPbe(String algorithm) {}

    @Override
    public void checkParamGeneration(String algorithm) {}

    @Override
    public void checkEncryption(String algorithm) {}

    @Override
    public void checkDecryption(String algorithm) {}

    @Override
    public void checkKeyDerivation(String algorithm) {}

    @Override
    public void checkSecretKeyGeneration(String algorithm) {}
}
