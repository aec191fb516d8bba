package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.KDF;
import com.rsa.crypto.KeyBuilder;
import com.rsa.jsafe.provider.HKDFSpec;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

import javax.crypto.SecretKey;

/**
 * Key factories for HKDF.
 * 
 * <p>This factory generates a secret key from an {@code HKDFSpec} object.
 * Getting a key spec and translating a key are not supported and throw an
 * {@code UnsupportedOperationException}.</p>
 *
 */
public abstract class HkdfKeyFactory extends KeyFactoryBase {

    private static final String UNSUPPORTED_MESSAGE =
            "Functionality not supported for this KDF.";

    /**
     * Created once in the constructor and shared by every engineGenerateSecret call on this
     * factory.
     */
    private KDF kdf;

    /**
     * keyBits and expand are always set. info, salt and iv are set only when the spec supplies
     * them, so absent values stay unset instead of being set to null.
     */
    private AlgInputParams buildParams(HKDFSpec spec) {
        AlgInputParams params = this.module.newAlgInputParams();
        params.set("keyBits", spec.getKeyLength());
        params.set("expand", spec.justExpand());
        if (spec.getOtherInfo() != null) {
            params.set("info", spec.getOtherInfo());
        }
        if (spec.getSalt() != null) {
            params.set("salt", spec.getSalt());
        }
        if (spec.getIv() != null) {
            params.set("iv", spec.getIv());
        }
        return params;
    }
    
    private SecretKey deriveKey(byte[] ikm, AlgInputParams params) {
        KeyBuilder builder = this.module.getKeyBuilder();
        // A null IKM reaches the KDF as a null key, not as an empty key.
        com.rsa.crypto.SecretKey rawIkm = (ikm == null) ? null :
            builder.newSecretKey(ikm, 0, ikm.length);
        SecretKeyAdapter result =
                new SecretKeyAdapter(this.kdf.generate(rawIkm, params));
        // The temporary IKM key is wiped once the KDF has produced the result, so the input keying
        // material does not stay in that object.
        SensitiveKeyData.wiper.wipe(rawIkm);
        return result;
    }
    
    HkdfKeyFactory(String type, ProviderContext ctx,
                List<DeviceType> deviceTypes) {
        super(type, ctx, deviceTypes, null);
        // This one-element array is an out-parameter: createKdf stores the module it chose in
        // cmArr[0].
        CryptoModule[] cmArr = new CryptoModule[1];
        this.kdf = DigestFactory.createKdf(this.algorithmName,
                this.provider, this.mechanisms, cmArr);
        // The base constructor received a null module. buildParams and deriveKey use this one, so
        // their parameters and keys come from the same module as the KDF.
        this.module = cmArr[0];
    }

    /** {@inheritDoc} */
    @Override
    public SecretKey engineGenerateSecret(KeySpec keySpec)
            throws InvalidKeySpecException {
        // Only HKDFSpec is accepted; there is no other way to obtain a key from this factory.
        if (!(keySpec instanceof HKDFSpec)) {
            throw new InvalidKeySpecException(
                    "The specified key spec is invalid.");
        }
        try {
            HKDFSpec spec = (HKDFSpec) keySpec;
            AlgInputParams params = buildParams(spec);
            return deriveKey(spec.getIkm(), params);
        } catch (CryptoException e) {
            throw new InvalidKeySpecException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected KeySpec engineGetKeySpec(SecretKey key, Class keySpecClass) {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    /** {@inheritDoc} */
    @Override
    public SecretKey engineTranslateKey(SecretKey key) {
        throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
    }

    /**
     * KeyFactory for HKDF with HMAC-SHA-1.
     */
    public static class HkdfSha1KeyFactory extends HkdfKeyFactory {

        /**
         * Creates a new instance of <code>HkdfSha1KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public HkdfSha1KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            // The name passed up selects the HMAC digest that DigestFactory.createKdf uses; the
            // subclasses differ only in this string.
            super("HKDF/HMAC/SHA1", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for HKDF with HMAC-SHA-224.
     */
    public static class HkdfSha224KeyFactory extends HkdfKeyFactory {

        /**
         * Creates a new instance of <code>HkdfSha224KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public HkdfSha224KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("HKDF/HMAC/SHA224", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for HKDF with HMAC-SHA-256.
     */
    public static class HkdfSha256KeyFactory extends HkdfKeyFactory {

        /**
         * Creates a new instance of <code>HkdfSha256KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public HkdfSha256KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes){
            super("HKDF/HMAC/SHA256", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for HKDF with HMAC-SHA-384.
     */
    public static class HkdfSha384KeyFactory extends HkdfKeyFactory {

        /**
         * Creates a new instance of <code>HkdfSha384KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public HkdfSha384KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("HKDF/HMAC/SHA384", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for HKDF with HMAC-SHA-512.
     */
    public static class HkdfSha512KeyFactory extends HkdfKeyFactory {

        /**
         * Creates a new instance of <code>HkdfSha512KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public HkdfSha512KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("HKDF/HMAC/SHA512", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for HKDF with HMAC-SHA-512/224.
     */
    public static class HkdfSha512_224KeyFactory extends HkdfKeyFactory {

        /**
         * Creates a new instance of <code>HkdfSha512_224KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public HkdfSha512_224KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("HKDF/HMAC/SHA512-224", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for HKDF with HMAC-SHA-512/256.
     */
    public static class HkdfSha512_256KeyFactory extends HkdfKeyFactory {

        /**
         * Creates a new instance of <code>HkdfSha512_256KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public HkdfSha512_256KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("HKDF/HMAC/SHA512-256", ctx, deviceTypes);
        }
    }
}
