/*
 * Wraps a module public key as an RSA key object that can be read or set as raw modulus and
 * exponent, as a BER encoding, or as a KeyToken of manufacturer and key IDs. Getters return empty
 * results when no key is held. setKeyData first calls b() and then dispatches on the format
 * string. The BER form is encoded from the held key only when k is false, and is read back through
 * a().
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.PublicKey;
import com.rsa.crypto.RSAPublicKey;
import com.rsa.jsafe.JSAFE_InvalidKeyException;
import com.rsa.jsafe.JSAFE_PublicKey;
import com.rsa.jsafe.JSAFE_UnimplementedException;

/**
 * PKCS#1 RSA public key.
 *
 */
public final class RsaPublicKeyWrapper extends JSAFE_PublicKey {

    /**
     * RSA Public Key Format
     */
    static final String FORMAT_RSA_PUBLIC = "RSAPublicKey";

    /**
     * BER-encoded RSA Public Key Format
     */
    static final String FORMAT_RSA_PUBLIC_BER = "RSAPublicKeyBER";

    /**
     * Constructor for a RSA public key.
     *
     */
    RsaPublicKeyWrapper(CryptoModule cryptoModule, PublicKey publicKey) {
        // The algorithm name is taken from the wrapped key itself.
        super(cryptoModule, publicKey.getAlg());
        b = publicKey;
    }

    /* @inheritDoc */
    public byte[][] getKeyData() {
        // An empty outer array, not null, signals that no key is present.
        if (b == null) {
            return new byte[0][];
        }
        // Modulus comes first, exponent second.
        return new byte[][]{
            ((RSAPublicKey) b).getN().toOctetString(),
            ((RSAPublicKey) b).getE().toOctetString()
        };
    }

    /**
     * {@inheritDoc}
     */
    public void setKeyData(String format, byte[][] keyData)
            throws JSAFE_InvalidKeyException, JSAFE_UnimplementedException {
        // Runs before the format is checked, so even an unsupported format passes through it
        // first.
        b();
        if (FORMAT_RSA_PUBLIC.equals(format)) {
            setKeyData(keyData);
        } else if (FORMAT_RSA_PUBLIC_BER.equals(format)) {
            b(keyData);
        } else if ("KeyToken".equals(format)) {
            if (c != null) {
                // A ModuleWrapper is unwrapped so the key builder comes from the underlying
                // module.
                CryptoModule cm =
                        c instanceof ModuleWrapper
                                ? ((ModuleWrapper) c).getWrappedModule()
                                : c;
                // Only keyData[1] is read, the slot where getKeyData("KeyToken") puts the key ID;
                // keyData[0] is ignored.
                b = ((com.rsa.crypto.ncm.key.e) cm.getKeyBuilder()).b(keyData[1]);
            } else {
                // Without a module, only the key ID is kept.
                j = keyData[1];
            }
        } else {
            throw new JSAFE_UnimplementedException("Unsupported format: " + format);
        }
    }

    /**
     * Constructor for a PKCS#1 RSA public key with the given algorithm name.
     *
     */
    RsaPublicKeyWrapper(CryptoModule cryptoModule, String algorithm) {
        super(cryptoModule, algorithm);
    }

    /* @inheritDoc */
    public byte[][] getKeyData(String format) throws
            JSAFE_UnimplementedException {
        if (FORMAT_RSA_PUBLIC.equals(format)) {
            return getKeyData();
        } else if (FORMAT_RSA_PUBLIC_BER.equals(format)) {
            return getBerKeyData();
        } else if ("KeyToken".equals(format)) {
            // Only keys of this type carry the two IDs; any other key, or none, is refused.
            if (b instanceof com.rsa.crypto.ncm.key.q) {
                byte[][] result = new byte[2][];
                com.rsa.crypto.ncm.key.q p11Key = (com.rsa.crypto.ncm.key.q) b;
                result[0] = CloneUtil.cloneBytes(p11Key.getManufacturerID());
                result[1] = CloneUtil.cloneBytes(p11Key.getKeyID());
                return result;
            }
            throw new JSAFE_UnimplementedException("KeyToken is only supported for PKCS11 keys.");
        }
        throw new JSAFE_UnimplementedException("Unsupported format: " + format);
    }

    /* @inheritDoc */
    public void setKeyData(byte[][] keyData) throws JSAFE_InvalidKeyException {
        a(2, keyData);
        a(keyData);
    }

    /* @inheritDoc */
    @Override
    protected boolean c() {
        // Reports false, and d() reports no domain parameters for this key.
        return false;
    }

    /* @inheritDoc */
    @Override
    public DomainParams d() {
        return null;
    }

    /**
     * Get the public exponent of the key in byte array form.
     *
     * @return  the byte array containing the Public Exponent.
     */
    protected byte[] e() {
        // Precondition: a key must be held, since unlike getKeyData this method does not check for
        // null.
        return ((RSAPublicKey) b).getE().toOctetString();
    }

    /**
     * Returns the key as BER-encoded data.
     */
    public byte[][] getBerKeyData() throws
            JSAFE_UnimplementedException {
        if (b == null) {
            return new byte[0][];
        }

        // Encoding runs only while k is false; otherwise the value from a() is returned as it
        // stands.
        if (!k) {
            a(KeyCodec.encodeRsaPublicKey(((RSAPublicKey) b), null));
        }
        return new byte[][]{a()};
    }

    /**
     * {@inheritDoc}
     */
    public int getMaximumKeyLength() {
        // Accepted key sizes run from 256 to 4096 bits.
        return 4096;
    }

    /**
     * {@inheritDoc}
     */
    public int getMinimumKeyLength() {
        return 256;
    }

    /**
     * {@inheritDoc}
     */
    public String[] getSupportedGetFormats() {
        // Empty when no key is held, matching the empty arrays from the getters; KeyToken is
        // handled by getKeyData but not listed here.
        return b == null ? new String[0] : new String[]{FORMAT_RSA_PUBLIC,
                                                        FORMAT_RSA_PUBLIC_BER};
    }

    /**
     * {@inheritDoc}
     */
    public String[] getSupportedSetFormats() {
        // Both formats are offered for setting even when no key is held yet.
        return new String[]{FORMAT_RSA_PUBLIC, FORMAT_RSA_PUBLIC_BER};
    }
}
