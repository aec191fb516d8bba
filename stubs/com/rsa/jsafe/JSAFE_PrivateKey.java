package com.rsa.jsafe;

import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.jcm.JcaKeys;
import com.rsa.cryptoj.asn1.KeyPartsBuilder;

/**
 * Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): a private key of one algorithm, whose subclasses read and write it in the JSAFE key formats.
 * The key is an engine key of the module (b); its BER encoding, once made, is kept (k).
 */
public abstract class JSAFE_PrivateKey extends JSAFE_Object {
    private static final long serialVersionUID = 1L;

    /** The engine key, or null while no key is set. */
    protected transient PrivateKey b;
    /** The module the key belongs to. */
    protected transient CryptoModule c;
    /** The algorithm name. */
    protected final String d;
    /** The id of a token key not yet resolved (no module at hand). */
    protected byte[] j;
    /** Whether the BER encoding is kept. */
    protected boolean k;
    private byte[] encoding;

    protected JSAFE_PrivateKey(CryptoModule module, String algorithm) {
        this.c = module;
        this.d = algorithm;
    }

    public String getAlgorithm() {
        return d;
    }

    public String getDevice() {
        return c == null ? null : c.getDeviceType();
    }

    /** The key in the given format (e.g. "RSAPrivateKeyBER"). */
    public abstract byte[][] getKeyData(String format) throws JSAFE_UnimplementedException;

    public abstract String[] getSupportedGetFormats();

    /** Drops the key and its kept encoding. */
    protected void a() {
        b = null;
        j = null;
        if (encoding != null) {
            java.util.Arrays.fill(encoding, (byte) 0);
        }
        encoding = null;
        k = false;
    }

    /** The kept BER encoding. */
    protected byte[] b() {
        return encoding;
    }

    /** Keeps the key's BER encoding. */
    protected void a(byte[] ber) {
        encoding = ber.clone();
        k = true;
    }

    /** The value left-padded with zeros to size bytes. */
    protected byte[] b(byte[] value, int size) {
        if (value.length >= size) {
            return value;
        }
        byte[] padded = new byte[size];
        System.arraycopy(value, 0, padded, size - value.length, value.length);
        return padded;
    }

    /** Refuses key data without the given number of parts. */
    protected void a(int count, byte[][] keyData) throws JSAFE_InvalidKeyException {
        checkParts(count, keyData);
    }

    /** Sets the key from its parts (domain parts first, the private value last). */
    protected void a(byte[][] keyData) throws JSAFE_InvalidKeyException {
        try {
            b = KeyPartsBuilder.buildPrivateKey(d, keyData, c);
        } catch (CryptoException e) {
            throw new JSAFE_InvalidKeyException(e);
        }
    }

    /** Sets the key from its BER encoding (PKCS #8) in keyData[0]. */
    protected void b(byte[][] keyData) throws JSAFE_InvalidKeyException {
        if (keyData == null || keyData.length < 1 || keyData[0] == null) {
            throw new JSAFE_InvalidKeyException("Invalid key data: no BER encoding.");
        }
        try {
            b = JcaKeys.decodePrivateKey(keyData[0], c);
        } catch (CryptoException e) {
            throw new JSAFE_InvalidKeyException(e);
        }
        a(keyData[0]);
    }

    @Override
    public void clearSensitiveData() {
        if (b != null) {
            b.clearSensitiveData();
        }
        a();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        JSAFE_PrivateKey copy = (JSAFE_PrivateKey) super.clone();
        copy.b = b == null ? null : (PrivateKey) b.clone();
        copy.j = j == null ? null : j.clone();
        copy.encoding = encoding == null ? null : encoding.clone();
        return copy;
    }
}
