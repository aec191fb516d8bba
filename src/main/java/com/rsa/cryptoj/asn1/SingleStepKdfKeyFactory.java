/*
 * Performs single-step key derivation with a hash chosen by each nested subclass. The constructor
 * obtains one KDF for the whole factory and records the module it came from. engineGenerateSecret
 * builds the "info" and "keyBits" parameters on that module, wraps the spec's input secret as a
 * temporary module key and derives the result through the shared KDF. Exporting specs and
 * translating keys are not supported.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.KDF;
import com.rsa.jsafe.provider.SingleStepKDFSpec;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

import javax.crypto.SecretKey;

public abstract class SingleStepKdfKeyFactory extends KeyFactoryBase {

    private static final String UNSUPPORTED_MESSAGE
            = "Functionality not supported for this KDF.";
    /**
     * Created once in the constructor and reused by every generation call on this factory.
     */
    private KDF kdf;

    /**
     * Takes the other-info bytes and key length directly from the spec; module must already have
     * been set by the constructor.
     */
    private AlgInputParams buildParams(SingleStepKDFSpec spec) {
        final AlgInputParams p = module.newAlgInputParams();
        p.set("info", spec.getOtherInfo());
        p.set("keyBits", spec.getKeyLength());
        return p;
    }
    /**
     * Wraps the input secret as a module key, derives, and wipes the temporary input key after
     * generate returns or throws.
     */
    private SecretKey deriveSecret(
            byte[] keyData,
            AlgInputParams p) {
        com.rsa.crypto.SecretKey kdfKeyForInput;
        SecretKey rv;
        // The input secret is imported with no algorithm name, as plain key material for the KDF.
        kdfKeyForInput = module.getKeyBuilder().newSecretKey(keyData,0, keyData.length);
        try {
            rv = new SecretKeyAdapter(kdf.generate(kdfKeyForInput, p));
        } finally {
            SensitiveKeyData.SensitiveWiper.wipe(kdfKeyForInput);
        }
        return rv;
    }

    SingleStepKdfKeyFactory(
            final String algorithmName,
            final ProviderContext provider,
            final List<DeviceType> devTypes) {
        // Null is passed for the module because it is not known until the KDF has been created.
        super(algorithmName, provider, devTypes, null);
        // receives the module the KDF was created on
        CryptoModule[] cryptoModuleArray = new CryptoModule[1];
        kdf = DigestFactory.createKdf(
                algorithmName, provider, devTypes, cryptoModuleArray);
        // The module read back from element 0 is used by buildParams and deriveSecret, so the
        // parameters and the input key are made on the KDF's own module.
        module = cryptoModuleArray[0];
    }

    @Override
    public SecretKey engineGenerateSecret(KeySpec keySpec)
    throws InvalidKeySpecException {
        SingleStepKDFSpec kspec;
        // Only SingleStepKDFSpec is accepted; any other spec, including a SecretKeySpec, is
        // rejected.
        if (!(keySpec instanceof SingleStepKDFSpec)) {
            throw new InvalidKeySpecException(INVALID_KEY_SPEC_MESSAGE);
        }
        kspec = (SingleStepKDFSpec) keySpec;
        final AlgInputParams p = buildParams(kspec);
        return deriveSecret(
                kspec.getInputSecret(),
                p);
    }

    @Override
    protected KeySpec engineGetKeySpec(SecretKey key, Class keySpecClazz) {
        // Always throws an unchecked exception, unlike the InvalidKeySpecException the other
        // factories use for unsupported requests.
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    @Override
    public SecretKey engineTranslateKey(SecretKey key) {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    /**
     * Each nested factory fixes the full KDF name, such as "SSKDF/SHA224", which is used both to
     * create the KDF and as algorithmName.
     */
    public static class SingleStepKdfSha224KeyFactory
            extends SingleStepKdfKeyFactory {

        public SingleStepKdfSha224KeyFactory(
                final ProviderContext providerContext,
                final List<DeviceType> deviceType) {
            super("SSKDF/SHA224",
                    providerContext,
                    deviceType);
        }
    }

    public static class SingleStepKdfSha256KeyFactory
            extends SingleStepKdfKeyFactory {

        public SingleStepKdfSha256KeyFactory(
                final ProviderContext providerContext,
                final List<DeviceType> deviceType) {
            super("SSKDF/SHA256",
                    providerContext,
                    deviceType);
        }
    }

    public static class SingleStepKdfSha384KeyFactory
            extends SingleStepKdfKeyFactory {

        public SingleStepKdfSha384KeyFactory(
                final ProviderContext providerContext,
                final List<DeviceType> deviceType) {
            super("SSKDF/SHA384",
                    providerContext,
                    deviceType);
        }
    }

    public static class SingleStepKdfSha512KeyFactory
            extends SingleStepKdfKeyFactory {

        public SingleStepKdfSha512KeyFactory(
                final ProviderContext providerContext,
                final List<DeviceType> deviceType) {
            super("SSKDF/SHA512",
                    providerContext,
                    deviceType);
        }
    }

    public static class SingleStepKdfSha512_224KeyFactory
            extends SingleStepKdfKeyFactory {

        public SingleStepKdfSha512_224KeyFactory(
                final ProviderContext providerContext,
                final List<DeviceType> deviceType) {
            super("SSKDF/SHA512-224",
                    providerContext,
                    deviceType);
        }
    }

    public static class SingleStepKdfSha512_256KeyFactory
            extends SingleStepKdfKeyFactory {

        public SingleStepKdfSha512_256KeyFactory(
                final ProviderContext providerContext,
                final List<DeviceType> deviceType) {
            super("SSKDF/SHA512-256",
                    providerContext,
                    deviceType);
        }
    }
}
