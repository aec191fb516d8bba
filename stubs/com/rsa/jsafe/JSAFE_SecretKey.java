package com.rsa.jsafe;

import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.KeyGenerator;
import com.rsa.crypto.PasswordKey;
import com.rsa.crypto.SecretKey;
import com.rsa.crypto.SecureRandom;

/**
 * Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): a secret key of one algorithm: key bytes set or generated (d), or a password (h) that a
 * password-based algorithm derives its key from.
 */
public abstract class JSAFE_SecretKey extends JSAFE_Object {
    private static final long serialVersionUID = 1L;

    private static final int MIN_KEY_BITS = 8;
    private static final int MAX_KEY_BITS = 4096;

    /** The module the key belongs to. */
    protected transient CryptoModule c;
    /** The engine key, or null while none is set or generated. */
    protected transient SecretKey d;
    /** The password of a password-based key, or null. */
    protected transient PasswordKey h;
    /** The key length in bits to generate, -1 while not set. */
    protected int i = -1;
    /** The random to generate with. */
    protected transient SecureRandom j;
    /** The algorithm name as given. */
    protected String k;
    /** A key held by a device (none in the stand-in engine). */
    transient SecretKey nativeKey;

    /** The algorithm type. */
    protected abstract int a();

    /** Checks key bytes for the algorithm. */
    protected abstract void a(byte[]... keyBytes) throws JSAFE_InvalidParameterException;

    /** Checks that the key can be generated. */
    protected abstract void c() throws JSAFE_InvalidUseException;

    public abstract boolean checkKeyLength(int keyBits);

    public abstract void generate() throws JSAFE_InvalidParameterException;

    public int getMaximumKeyLength() {
        return MAX_KEY_BITS;
    }

    public int getMinimumKeyLength() {
        return MIN_KEY_BITS;
    }

    /** Hands a device generator the key's attributes; a software generator takes none. */
    protected void a(KeyGenerator generator) {
    }

    public String getAlgorithm() {
        return k;
    }

    public String getDevice() {
        return c == null ? null : c.getDeviceType();
    }

    public void setPassword(char[] password, int offset, int len) {
        if (h != null) {
            h.clearSensitiveData();
        }
        h = c.getKeyBuilder().newPasswordKey(password, offset, len);
    }

    public void setSecretKeyData(byte[] data, int offset, int len) throws JSAFE_InvalidParameterException {
        byte[] keyBytes = java.util.Arrays.copyOfRange(data, offset, offset + len);
        try {
            a(keyBytes);
            if (d != null) {
                d.clearSensitiveData();
            }
            d = c.getKeyBuilder().newSecretKey(keyBytes, 0, keyBytes.length, k);
        } catch (CryptoException e) {
            throw new JSAFE_InvalidParameterException(e);
        } finally {
            java.util.Arrays.fill(keyBytes, (byte) 0);
        }
    }

    /** The key bytes as the only part, or no parts while no key is set. */
    public byte[][] getKeyData() {
        return d == null ? new byte[0][] : new byte[][] {d.getKeyData()};
    }

    /** The engine key: the key bytes, else the password. */
    public SecretKey getCryptoKey() {
        return d != null ? d : h;
    }

    @Override
    public void clearSensitiveData() {
        if (d != null) {
            d.clearSensitiveData();
            d = null;
        }
        if (h != null) {
            h.clearSensitiveData();
            h = null;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        JSAFE_SecretKey copy = (JSAFE_SecretKey) super.clone();
        copy.d = d == null ? null : (SecretKey) d.clone();
        copy.h = h == null ? null : (PasswordKey) h.clone();
        return copy;
    }
}
