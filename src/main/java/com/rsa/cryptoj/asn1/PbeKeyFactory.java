package com.rsa.cryptoj.asn1;

import com.rsa.crypto.PasswordKey;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;

/**
 * KeyFactory for password-based keys.
 *
 */
public class PbeKeyFactory extends KeyFactoryBase {

    public PbeKeyFactory(final String algName, final ProviderContext ctx, final List<DeviceType> deviceTypes)
    {
        // Each subclass fixes the algorithm name. No module is passed here.
        super(algName, ctx, deviceTypes, null);
    }

    /** {@inheritDoc} */
    @Override
    protected KeySpec keySpecFor(SecretKey sk, Class keySpecClass) throws InvalidKeySpecException {
        // Unlike the DES factories, an unsupported spec class is an error rather than null.
        if (keySpecClass != PBEKeySpec.class) {
            throw new InvalidKeySpecException("The specified key spec is invalid.");
        }
        // The encoding must hold a password written by BigIntConverter.encodePassword. Only the
        // password goes into the spec, without salt, iteration count or key length.
        char[] password = BigIntConverter.decodePassword(sk.getEncoded());
        return new PBEKeySpec(password);
    }

    /** {@inheritDoc} */
    @Override
    public SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {

        if (!(keySpec instanceof PBEKeySpec)) {
            throw new InvalidKeySpecException("The specified key is invalid.");
        }

        PBEKeySpec pbeKeySpec = (PBEKeySpec) keySpec;
        // PBEKeySpec returns copies of the password and salt. The salt is null when the spec has
        // none, and the iteration count and key length are 0 when unset; those values are stored
        // as they are.
        char[] password = pbeKeySpec.getPassword();
        byte[] salt = pbeKeySpec.getSalt();
        int iterationCount = pbeKeySpec.getIterationCount();
        int keyLength = pbeKeySpec.getKeyLength();
        // create the underlying PasswordKey and wrap it with the PBE parameters
        final PasswordKey passKey =
                DigestFactory.createPasswordKey(password, 0, password.length,
                        this.provider, this.mechanisms);

        // The salt, count and length are kept only on the returned key, under the name given by
        // the subclass.
        return new PasswordBasedKey(passKey, passKey, salt, iterationCount, keyLength,
                this.algorithmName);
    }

    /**
     * KeyFactory for PBM keys.
     */
    public static class PbmKeyFactory extends PbeKeyFactory {

        /**
         * Creates a new instance of <code>PbmKeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public PbmKeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            // The subclasses differ only in the algorithm name they store; generation and spec
            // handling are shared.
            super("PBM", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for PKCS12-based PBE keys.
     */
    public static class Pkcs12PbeKeyFactory extends PbeKeyFactory {

        /**
         * Creates a new instance of <code>Pkcs12PbeKeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public Pkcs12PbeKeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("PKCS12PBE", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for PKCS12-based RC2-SHA1 PBE keys.
     */
    public static class Pkcs12PbeSha1Rc2KeyFactory extends PbeKeyFactory {

        /**
         * Creates a new instance of <code>Pkcs12PbeSha1Rc2KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public Pkcs12PbeSha1Rc2KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("PKCS12PBEWithSHA1AndRC2", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for PBE keys using RC2 and SHA-1.
     */
    public static class PbeSha1Rc2KeyFactory extends PbeKeyFactory {

        /**
         * Creates a new instance of <code>PbeSha1Rc2KeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public PbeSha1Rc2KeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("PBEWithSHA1AndRC2", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for PBE keys using DES and SHA-1.
     */
    public static class PbeSha1DesKeyFactory extends PbeKeyFactory {

        /**
         * Creates a new instance of <code>PbeSha1DesKeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public PbeSha1DesKeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("PBEWithSHA1AndDES", ctx, deviceTypes);
        }
    }

    /**
     * KeyFactory for PBE keys using DES and MD5.
     */
    public static class PbeMd5DesKeyFactory extends PbeKeyFactory {

        /**
         * Creates a new instance of <code>PbeMd5DesKeyFactory</code>.
         * @param ctx Provider context.
         * @param deviceTypes the list of device capabilities
         */
        public PbeMd5DesKeyFactory(final ProviderContext ctx, final List<DeviceType> deviceTypes) {
            super("PBEWithMD5AndDES", ctx, deviceTypes);
        }
    }
}
