package com.rsa.cryptoj.asn1;

import com.rsa.crypto.PasswordKey;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;

/**
 * KeyFactory for PBEWithHmac* keys.
 *
 */
public class PbeAesKeyFactory extends KeyFactoryBase {

    public PbeAesKeyFactory(final String algName, final ProviderContext ctx, final List<DeviceType> deviceTypes)
    {
        super(algName, ctx, deviceTypes, null);
    }

    /** {@inheritDoc} */
    @Override
    protected KeySpec keySpecFor(SecretKey sk, Class keySpecClass) throws InvalidKeySpecException {
        // Only the password is recovered from the encoding here. engineGetKeySpec below returns
        // the full parameters for a PasswordBasedKey.
        if (keySpecClass != PBEKeySpec.class) {
            throw new InvalidKeySpecException("The specified key spec is invalid.");
        }
        final char[] password = BigIntConverter.decodePassword(sk.getEncoded());
        return new PBEKeySpec(password);
    }

    /** {@inheritDoc} */
    @Override
    public SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {

        if (!(keySpec instanceof PBEKeySpec)) {
            throw new InvalidKeySpecException("The specified key is invalid.");
        }

        final PBEKeySpec pbeKeySpec = (PBEKeySpec) keySpec;
        // PBEKeySpec returns copies of the password and salt. The salt is null when the spec has
        // none, and the iteration count and key length are 0 when unset; they are stored as they
        // are.
        final char[] password = pbeKeySpec.getPassword();
        final byte[] salt = pbeKeySpec.getSalt();
        final int iterationCount = pbeKeySpec.getIterationCount();
        final int keyLength = pbeKeySpec.getKeyLength();
        // create the underlying PasswordKey and wrap it with the PBE parameters
        final PasswordKey passKey =
                DigestFactory.createPasswordKey(password, 0, password.length,
                        this.provider, this.mechanisms);

        return new PasswordBasedKey(passKey, passKey, salt, iterationCount, keyLength,
                this.algorithmName);
    }

    /**
     * Rebuilds a full PBEKeySpec from the stored fields, unlike keySpecFor, which recovers only
     * the password. The checks run in order: null arguments, then spec class, then key type.
     */
    @Override
    protected KeySpec engineGetKeySpec(SecretKey key, Class keySpecClass)
        throws InvalidKeySpecException {
        if (key == null || keySpecClass == null) {
            throw new InvalidKeySpecException("key or keySpec class is null");
        }
        if (keySpecClass != PBEKeySpec.class) {
            throw new InvalidKeySpecException(
                "Only javax.crypto.spec.PBEKeySpec supported");
        }
        // Salt, count and length exist only as PasswordBasedKey fields, so keys of any other class
        // are refused.
        if (!(key instanceof PasswordBasedKey)) {
            throw new InvalidKeySpecException(
                "Only JsafeJCE KDF keys supported.");
        }
        final PasswordBasedKey pbmKey = (PasswordBasedKey) key;

        // The password is taken from the password key itself, not decoded from getEncoded.
        final char[] password = pbmKey.getPasswordKey().getPassword();
        final byte[] salt = pbmKey.getSalt();
        final int iterationCount = pbmKey.getIterationCount();
        final int keyLength = pbmKey.getKeyLength();

        // The full PBEKeySpec constructor requires a non-empty salt and a positive iteration count
        // and key length, so unset fields select the shorter constructors.
        if (salt == null) {
            return new PBEKeySpec(password);
        }
        if (keyLength == 0) {
            return new PBEKeySpec(password, salt, iterationCount);
        }
        return new PBEKeySpec(password, salt, iterationCount, keyLength);
    }



    /**
     * KeyFactory for PBEWithHmacSHA512AndAES_256 keys.
     */
    public static class PbeHmacSha512Aes256KeyFactory extends PbeAesKeyFactory {

        /**
         * Creates a new instance of <code>PbeHmacSha512Aes256KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public PbeHmacSha512Aes256KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            // The stored name is the only thing that differs between these subclasses; the digest
            // and cipher in it are not used by this factory's own code.
            super("PBEWithHmacSHA512AndAES_256", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for PBEWithHmacSHA512AndAES_128 keys.
     */
    public static class PbeHmacSha512Aes128KeyFactory extends PbeAesKeyFactory {

        /**
         * Creates a new instance of <code>PbeHmacSha512Aes128KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public PbeHmacSha512Aes128KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("PBEWithHmacSHA512AndAES_128", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for PBEWithHmacSHA384AndAES_256 keys.
     */
    public static class PbeHmacSha384Aes256KeyFactory extends PbeAesKeyFactory {

        /**
         * Creates a new instance of <code>PbeHmacSha384Aes256KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public PbeHmacSha384Aes256KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("PBEWithHmacSHA384AndAES_256", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for PBEWithHmacSHA384AndAES_128 keys.
     */
    public static class PbeHmacSha384Aes128KeyFactory extends PbeAesKeyFactory {

        /**
         * Creates a new instance of <code>PbeHmacSha384Aes128KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public PbeHmacSha384Aes128KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("PBEWithHmacSHA384AndAES_128", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for PBEWithHmacSHA256AndAES_256 keys.
     */
    public static class PbeHmacSha256Aes256KeyFactory extends PbeAesKeyFactory {

        /**
         * Creates a new instance of <code>PbeHmacSha256Aes256KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public PbeHmacSha256Aes256KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("PBEWithHmacSHA256AndAES_256", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for PBEWithHmacSHA256AndAES_128 keys.
     */
    public static class PbeHmacSha256Aes128KeyFactory extends PbeAesKeyFactory {

        /**
         * Creates a new instance of <code>PbeHmacSha256Aes128KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public PbeHmacSha256Aes128KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("PBEWithHmacSHA256AndAES_128", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for PBEWithHmacSHA224AndAES_256 keys.
     */
    public static class PbeHmacSha224Aes256KeyFactory extends PbeAesKeyFactory {

        /**
         * Creates a new instance of <code>PbeHmacSha224Aes256KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public PbeHmacSha224Aes256KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("PBEWithHmacSHA224AndAES_256", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for PBEWithHmacSHA224AndAES_128 keys.
     */
    public static class PbeHmacSha224Aes128KeyFactory extends PbeAesKeyFactory {

        /**
         * Creates a new instance of <code>PbeHmacSha224Aes128KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public PbeHmacSha224Aes128KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("PBEWithHmacSHA224AndAES_128", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for PBEWithHmacSHA1AndAES_256 keys.
     */
    public static class PbeHmacSha1Aes256KeyFactory extends PbeAesKeyFactory {

        /**
         * Creates a new instance of <code>PbeHmacSha1Aes256KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public PbeHmacSha1Aes256KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("PBEWithHmacSHA1AndAES_256", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for PBEWithHmacSHA1AndAES_128 keys.
     */
    public static class PbeHmacSha1Aes128KeyFactory extends PbeAesKeyFactory {

        /**
         * Creates a new instance of <code>PbeHmacSha1Aes128KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public PbeHmacSha1Aes128KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("PBEWithHmacSHA1AndAES_128", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for PBEWithHmacSHA1AndDESede keys.
     */
    public static class PbeHmacSha1DesEdeKeyFactory extends PbeAesKeyFactory {

        /**
         * Creates a new instance of <code>PbeHmacSha1DesEdeKeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public PbeHmacSha1DesEdeKeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            // The DESede variant shares the same password-based handling as the AES ones.
            super("PBEWithHmacSHA1AndDESede", ctx, deviceTypes);
        }
    }

}
