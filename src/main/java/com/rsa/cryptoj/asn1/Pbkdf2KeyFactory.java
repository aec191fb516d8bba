/*
 * Derives PBKDF2 keys from passwords, or imports existing PBKDF2 key bytes, with the hash fixed
 * per factory by the nested subclasses. engineGenerateSecret validates a PBEKeySpec and passes its
 * values to deriveKey. deriveKey walks the configured device types and, on the first that can
 * build a password key and a KDF named "PBKDF2/<hash>", returns a PasswordBasedKey that keeps the
 * password key, salt, iteration count and length. engineGetKeySpec reverses this, returning a
 * PBEKeySpec for such keys or a SecretKeySpec for imported ones. engineTranslateKey restricts the
 * base translation to PBKDF2 keys.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.InvalidKeyException;
import com.rsa.crypto.NoSuchAlgorithmException;
import com.rsa.crypto.PasswordKey;
import com.rsa.jsafe.provider.PBEKeySpecWithEncoding;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Pbkdf2KeyFactory extends KeyFactoryBase {

    private static final String UNSUPPORTED_KEY_MESSAGE
            = "Only JsafeJCE KDF keys supported.";
    /**
     * Hash part of the KDF name; for example "SHA256" makes deriveKey request "PBKDF2/SHA256".
     */
    private final String hashName;

    /**
     * With a non-null srcKey the other arguments are ignored, and the key bytes are imported on
     * the first device that accepts them; otherwise a password-based derivation runs.
     */
    private SecretKey deriveKey(
            SecretKeySpec srcKey,
            char[] password,
            byte[] salt,
            int it,
            int outLen,
            String charSetName)
    throws InvalidKeySpecException {
        for (DeviceType deviceType : mechanisms) {
            try {
                final CryptoModule cryptoModule;
                final PasswordKey pk;
                final AlgInputParams gp;
                // Failures while getting the module or while setting up the password key and
                // parameters skip to the next device type.
                try {
                    cryptoModule = ModuleRegistry.getModule(provider, deviceType);
                    if (srcKey != null) {
                        final byte[] keyData = srcKey.getEncoded();
                        final com.rsa.crypto.SecretKey newKey =
                                cryptoModule.getKeyBuilder().newSecretKey(
                                keyData,
                                0,
                                keyData.length,
                                algorithmName);
                        return new SecretKeyAdapter(newKey);
                    }
                    pk = cryptoModule.getKeyBuilder().newPasswordKey(
                            password,
                            0,
                            password.length);
                    gp = cryptoModule.newAlgInputParams();

                    gp.set("salt", salt);
                    gp.set("iterCount", it);
                    gp.set("keyBits", outLen);
                } catch (NoSuchAlgorithmException | CryptoModuleException ex) {
                    // device not valid for this operation
                    continue;
                }
                try {
                    // Failures from here on, including a device that lacks the named KDF, fall to
                    // the catch below, which lets the loop go on to the next device.
                    gp.set("passwordCharset", charSetName);

                    final com.rsa.crypto.SecretKey newKey = cryptoModule.newKDF(
                            algorithmName + "/" + hashName)
                            .generate(pk, gp);
                    return new PasswordBasedKey(
                            newKey,
                            pk,
                            salt,
                            it,
                            outLen,
                            algorithmName);
                } catch (NoSuchAlgorithmException | CryptoModuleException ex) {
                    // KDF not available on this device, try the next one
                }
            } catch (InvalidAlgorithmParameterException ex) {
                // Parameter and key errors stop the search at once rather than trying another
                // device, and are reported as InvalidKeySpecException.
                throw new InvalidKeySpecException(ex);
            } catch (InvalidKeyException ex) {
                throw new InvalidKeySpecException(ex);
            }
        }
        throw new InvalidKeySpecException("Key not supported by device type.");
    }

    public Pbkdf2KeyFactory(
            final String hashName,
            final ProviderContext providerContext,
            final List<DeviceType> devTypes) {
        // The module is passed as null; derivation looks up a module for each device type through
        // ModuleRegistry instead.
        super("PBKDF2", providerContext, devTypes, null);
        this.hashName = hashName;
    }

    @Override
    public SecretKey engineGenerateSecret(KeySpec keySpec)
    throws InvalidKeySpecException {
        if (keySpec instanceof SecretKeySpec) {
            // A SecretKeySpec is imported as raw key bytes; the charset argument is unused on that
            // path.
            return deriveKey((SecretKeySpec) keySpec, null, null, 0, 0, "US-ASCII");
        } else if (keySpec instanceof PBEKeySpec) {
            final String charSetName;
            // A plain PBEKeySpec defaults to US-ASCII; only the provider's extended spec names
            // another charset.
            if (keySpec instanceof PBEKeySpecWithEncoding) {
                charSetName = ((PBEKeySpecWithEncoding) keySpec).
                        getPasswordCharsetName();
            } else {
                charSetName = "US-ASCII";
            }
            final PBEKeySpec kspec = (PBEKeySpec) keySpec;
            final char[] password = kspec.getPassword();
            final byte[] salt = kspec.getSalt();
            final int it = kspec.getIterationCount();
            final int outLen = kspec.getKeyLength();
            if (password == null || password.length == 0) {
                throw new InvalidKeySpecException("Password not specified.");
            }
            // 64 / Byte.SIZE is 8, so lengths from 8 through 2147483640 pass, and the upper bound
            // keeps outLen + 7 within int range. For example, the 0 that PBEKeySpec reports when
            // no length was given is rejected.
            if (outLen < 64 / Byte.SIZE || outLen > Integer.MAX_VALUE - 7) {
                throw new InvalidKeySpecException("Illegal key length.");
            }
            return deriveKey(null, password, salt, it, outLen, charSetName);
        } else {
            throw new InvalidKeySpecException(INVALID_KEY_SPEC_MESSAGE);
        }
    }

    @Override
    protected KeySpec engineGetKeySpec(SecretKey key, Class keySpecClazz)
            throws InvalidKeySpecException {
        // Raw bytes are exported only for this provider's adapter keys named "PBKDF2", such as
        // those imported through the SecretKeySpec path.
        if (keySpecClazz == SecretKeySpec.class) {
            if (key instanceof SecretKeyAdapter
                    && key.getAlgorithm().equals(algorithmName)) {
                final SecretKeyAdapter sk = (SecretKeyAdapter) key;
                return new SecretKeySpec(sk.getEncoded(), algorithmName);
            } else {
                throw new InvalidKeySpecException(UNSUPPORTED_KEY_MESSAGE);
            }
        }  else if (keySpecClazz == PBEKeySpec.class) {
            // Only derived keys keep the password, salt, count and length needed to rebuild a
            // PBEKeySpec.
            if (key instanceof PasswordBasedKey) {
                final PasswordBasedKey sk = (PasswordBasedKey) key;
                final char[] password = sk.getPassword();
                final byte[] salt = sk.getSalt();
                final int it = sk.getIterationCount();
                final int keyLength = sk.getKeyLength();
                return new PBEKeySpec(password, salt, it, keyLength);
            } else {
                throw new InvalidKeySpecException(UNSUPPORTED_KEY_MESSAGE);
            }
        } else {
            throw new InvalidKeySpecException(
                    "Only javax.crypto.spec.PBEKeySpec supported.");
        }
    }

    @Override
    public SecretKey engineTranslateKey(SecretKey key)
            throws java.security.InvalidKeyException {
        // The check is case-sensitive, so "pbkdf2" is rejected here even though the base
        // checkAlgorithm accepts it. The base translation does not pass PBKDF2 adapters through
        // unchanged, so each accepted key is rebuilt from its RAW encoding or rejected for its
        // format.
        if (key == null || !key.getAlgorithm().equals("PBKDF2")) {
            throw new java.security.InvalidKeyException(
                    "Expected a PBKDF2 key.");
        }
        return super.engineTranslateKey(key);
    }

    /**
     * Each nested factory only fixes the hash name; this one derives through "PBKDF2/SHA1".
     */
    public static class Pbkdf2Sha1KeyFactory extends Pbkdf2KeyFactory {

        public Pbkdf2Sha1KeyFactory(
                final ProviderContext providerContext,
                final List<DeviceType> deviceType) {
            super("SHA1", providerContext, deviceType);
        }
    }

    public static class Pbkdf2Sha224KeyFactory extends Pbkdf2KeyFactory {

        public Pbkdf2Sha224KeyFactory(
                final ProviderContext providerContext,
                final List<DeviceType> deviceType) {
            super("SHA224", providerContext, deviceType);
        }
    }

    public static class Pbkdf2Sha256KeyFactory extends Pbkdf2KeyFactory {

        public Pbkdf2Sha256KeyFactory(
                final ProviderContext providerContext,
                final List<DeviceType> deviceType) {
            super("SHA256", providerContext, deviceType);
        }
    }

    public static class Pbkdf2Sha384KeyFactory extends Pbkdf2KeyFactory {

        public Pbkdf2Sha384KeyFactory(
                final ProviderContext providerContext,
                final List<DeviceType> deviceType) {
            super("SHA384", providerContext, deviceType);
        }
    }

    public static class Pbkdf2Sha512KeyFactory extends Pbkdf2KeyFactory {

        public Pbkdf2Sha512KeyFactory(
                final ProviderContext providerContext,
                final List<DeviceType> deviceType) {
            super("SHA512", providerContext, deviceType);
        }
    }

    /**
     * Hyphenated hash names are used as they stand, giving "PBKDF2/SHA512-224".
     */
    public static class Pbkdf2Sha512_224KeyFactory
            extends Pbkdf2KeyFactory {

        public Pbkdf2Sha512_224KeyFactory(
                final ProviderContext providerContext,
                final List<DeviceType> deviceType) {
            super("SHA512-224",
                    providerContext,
                    deviceType);
        }
    }

    public static class Pbkdf2Sha512_256KeyFactory
            extends Pbkdf2KeyFactory {

        public Pbkdf2Sha512_256KeyFactory(
                final ProviderContext providerContext,
                final List<DeviceType> deviceType) {
            super("SHA512-256",
                    providerContext,
                    deviceType);
        }
    }
}
