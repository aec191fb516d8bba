package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;
import com.rsa.crypto.SecretKey;

import java.util.Locale;

/**
 * The operation listener of a module outside the level-1 context (level 0, where any algorithm
 * may run): it checks nothing. CheckedDeviceListener is the level-2 listener, which refuses the
 * algorithms FIPS 140 does not approve.
 */
class DeviceListener implements OperationListener {
    private final DeviceType device;

    DeviceListener(DeviceType device) {
        this.device = device;
    }

    int getLevel() {
        return 0;
    }

    DeviceType getDevice() {
        return device;
    }

    /** Refuses an algorithm this listener's level does not allow; level 0 allows all. */
    void checkAlgorithm(String algorithm) {
    }

    @Override
    public ProviderContext getContext() {
        return ProviderContext.create(getLevel(), ProviderContext.USER_ROLE);
    }

    @Override
    public void checkCipher(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkAlgParams(AlgInputParams params) {
    }

    @Override
    public void checkParamGenParams(AlgInputParams params) {
    }

    @Override
    public void checkSecretKey(SecretKey key) {
        if (key != null) {
            checkAlgorithm(key.getAlg());
        }
    }

    @Override
    public void checkPublicKey(PublicKey key) {
    }

    @Override
    public void checkPrivateKey(PrivateKey key) {
    }

    @Override
    public void checkSigningKey(PrivateKey key) {
    }

    @Override
    public void checkDigest(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkMac(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkSignature(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkVerification(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkKeyAgreement(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkKeyGeneration(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkKeyPairGeneration(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkKeyWrap(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkKeyUnwrap(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkRandom(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkKdf(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkPbe(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkParamGeneration(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkEncryption(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkDecryption(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkKeyDerivation(String algorithm) {
        checkAlgorithm(algorithm);
    }

    @Override
    public void checkSecretKeyGeneration(String algorithm) {
        checkAlgorithm(algorithm);
    }

    /** The level-2 listener: algorithms that FIPS 140 does not approve are refused. */
    static class CheckedDeviceListener extends DeviceListener {
        private static final String[] NOT_APPROVED = {"MD2", "MD4", "MD5", "RC2", "RC4", "RC5", "DESX", "RIPEMD"};

        CheckedDeviceListener(DeviceType device) {
            super(device);
        }

        @Override
        int getLevel() {
            return 2;
        }

        @Override
        void checkAlgorithm(String algorithm) {
            if (algorithm == null) {
                return;
            }
            String name = algorithm.toUpperCase(Locale.ROOT);
            for (String refused : NOT_APPROVED) {
                if (name.contains(refused)) {
                    throw new SecurityException("Algorithm not allowed in FIPS 140 mode: " + algorithm);
                }
            }
            if (name.equals("DES") || name.startsWith("DES/")) {
                throw new SecurityException("Algorithm not allowed in FIPS 140 mode: " + algorithm);
            }
        }
    }
}
