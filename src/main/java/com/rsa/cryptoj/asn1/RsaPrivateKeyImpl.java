package com.rsa.cryptoj.asn1;

import com.rsa.crypto.BigNum;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.RSAPrivateKey;
import com.rsa.jsafe.JSAFE_PrivateKey;
import com.rsa.jsafe.JSAFE_UnimplementedException;

/** A PKCS #1 RSA private key of the JSAFE API: its CRT values ("RSAPrivateKey") or PKCS #8 ("RSAPrivateKeyBER"). */
public final class RsaPrivateKeyImpl extends JSAFE_PrivateKey {
    private static final long serialVersionUID = 1L;

    private static final String KEY_FORMAT = "RSAPrivateKey";
    private static final String KEY_BER_FORMAT = "RSAPrivateKeyBER";

    RsaPrivateKeyImpl(CryptoModule module, PrivateKey key) {
        super(module, key.getAlg());
        this.b = key;
    }

    RsaPrivateKeyImpl(CryptoModule module, String algorithm) {
        super(module, algorithm);
    }

    /** n, e, d, p, q, d mod (p-1), d mod (q-1) and q^-1 mod p; no values while no key is set. */
    public byte[][] getKeyValues() {
        if (b == null) {
            return new byte[0][];
        }
        RSAPrivateKey key = (RSAPrivateKey) b;
        BigNum[] values = {key.getN(), key.getE(), key.getD(), key.getP(), key.getQ(), key.getExpP(),
            key.getExpQ(), key.getCoeff()};
        byte[][] out = new byte[values.length][];
        for (int i = 0; i < values.length; i++) {
            out[i] = values[i] == null ? null : values[i].toOctetString();
        }
        return out;
    }

    @Override
    public byte[][] getKeyData(String format) throws JSAFE_UnimplementedException {
        if (KEY_FORMAT.equals(format)) {
            return getKeyValues();
        }
        if (KEY_BER_FORMAT.equals(format)) {
            return b == null ? new byte[0][] : new byte[][] {KeyCodec.encodeRsaPrivateKey((RSAPrivateKey) b, null)};
        }
        throw new JSAFE_UnimplementedException("Unsupported format: " + format);
    }

    @Override
    public String[] getSupportedGetFormats() {
        return b == null ? new String[0] : new String[] {KEY_FORMAT, KEY_BER_FORMAT};
    }
}
