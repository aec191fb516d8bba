package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_InvalidUseException;
import com.rsa.jsafe.JSAFE_SecretKey;

/**
 * The secret a TLS key derivation ("KDFTLS10", "KDFTLS12/&lt;digest&gt;") starts from: set as key
 * bytes, or made of random bytes (a premaster secret).
 */
final class TlsKdfSecretKey extends JSAFE_SecretKey {
    private static final int ALG_TYPE = 4;

    TlsKdfSecretKey(String[] parts, CryptoModule module) {
        this.c = module;
        this.k = ParamValidator.joinSlashes(parts);
    }

    @Override
    protected int a() {
        return ALG_TYPE;
    }

    @Override
    protected void a(byte[]... keyBytes) throws JSAFE_InvalidParameterException {
        if (keyBytes.length == 0 || keyBytes[0] == null || keyBytes[0].length == 0) {
            throw new JSAFE_InvalidParameterException("Empty TLS secret.");
        }
    }

    @Override
    protected void c() throws JSAFE_InvalidUseException {
        if (j == null) {
            throw new JSAFE_InvalidUseException("Need a random object.");
        }
    }

    @Override
    public boolean checkKeyLength(int keyBits) {
        return keyBits > 0 && keyBits % 8 == 0;
    }

    @Override
    public void generate() throws JSAFE_InvalidParameterException {
        if (!checkKeyLength(i) || j == null) {
            throw new JSAFE_InvalidParameterException("Cannot generate, key length or random not set.");
        }
        byte[] secret = new byte[i / 8];
        j.nextBytes(secret);
        d = c.getKeyBuilder().newSecretKey(secret, 0, secret.length);
        java.util.Arrays.fill(secret, (byte) 0);
    }
}
