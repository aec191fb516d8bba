package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgParamGenerator;
import com.rsa.crypto.Cipher;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.KDF;
import com.rsa.crypto.KeyAgreement;
import com.rsa.crypto.KeyBuilder;
import com.rsa.crypto.KeyGenerator;
import com.rsa.crypto.KeyPairGenerator;
import com.rsa.crypto.MAC;
import com.rsa.crypto.MessageDigest;
import com.rsa.crypto.SecureRandom;
import com.rsa.crypto.Signature;
import com.rsa.crypto.SymmCipher;

/**
 * A module as the registry hands it out: each object it makes is first checked by the listener of
 * the context's FIPS 140 level, then made by the wrapped module.
 */
public final class ModuleWrapper implements CryptoModule {
    private final CryptoModule module;
    private final OperationListener listener;

    ModuleWrapper(CryptoModule module, OperationListener listener) {
        this.module = module;
        this.listener = listener;
    }

    /** The wrapped module (its callers name it unwrap, getWrappedModule, getModule …). */
    public CryptoModule unwrap() {
        return module;
    }

    public CryptoModule getWrappedModule() {
        return module;
    }

    public CryptoModule getUnderlyingModule() {
        return module;
    }

    public CryptoModule getDelegate() {
        return module;
    }

    public CryptoModule getModule() {
        return module;
    }

    public CryptoModule getWrapped() {
        return module;
    }

    public CryptoModule getInnerModule() {
        return module;
    }

    OperationListener getOperationListener() {
        return listener;
    }

    ProviderContext getProviderContext() {
        return listener.getContext();
    }

    @Override
    public String getDeviceType() {
        return module.getDeviceType();
    }

    @Override
    public KeyBuilder getKeyBuilder() {
        return module.getKeyBuilder();
    }

    @Override
    public AlgInputParams newAlgInputParams() {
        return module.newAlgInputParams();
    }

    @Override
    public SymmCipher newSymmetricCipher(String transformation) {
        listener.checkCipher(transformation);
        return module.newSymmetricCipher(transformation);
    }

    @Override
    public Cipher newAsymmetricCipher(String transformation) {
        listener.checkCipher(transformation);
        return module.newAsymmetricCipher(transformation);
    }

    @Override
    public Signature newSignature(String algorithm) {
        listener.checkSignature(algorithm);
        return module.newSignature(algorithm);
    }

    @Override
    public MAC newMAC(String algorithm) {
        listener.checkMac(algorithm);
        return module.newMAC(algorithm);
    }

    @Override
    public MessageDigest newMessageDigest(String algorithm) {
        listener.checkDigest(algorithm);
        return module.newMessageDigest(algorithm);
    }

    @Override
    public KDF newKDF(String algorithm) {
        listener.checkKdf(algorithm);
        return module.newKDF(algorithm);
    }

    @Override
    public KeyAgreement newKeyAgreement(String algorithm) {
        listener.checkKeyAgreement(algorithm);
        return module.newKeyAgreement(algorithm);
    }

    @Override
    public KeyGenerator newKeyGenerator(String algorithm) {
        listener.checkKeyGeneration(algorithm);
        return module.newKeyGenerator(algorithm);
    }

    @Override
    public KeyPairGenerator newKeyPairGenerator(String algorithm) {
        listener.checkKeyPairGeneration(algorithm);
        return module.newKeyPairGenerator(algorithm);
    }

    @Override
    public AlgParamGenerator newAlgParamGenerator(String algorithm) {
        listener.checkParamGeneration(algorithm);
        return module.newAlgParamGenerator(algorithm);
    }

    @Override
    public SecureRandom newSecureRandom(String algorithm) {
        listener.checkRandom(algorithm);
        return module.newSecureRandom(algorithm);
    }
}
