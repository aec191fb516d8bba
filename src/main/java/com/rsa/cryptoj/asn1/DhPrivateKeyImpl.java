package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DHPrivateKey;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.PrivateKey;
import com.rsa.jsafe.JSAFE_PrivateKey;
import com.rsa.jsafe.JSAFE_UnimplementedException;

/** A Diffie-Hellman private key of the JSAFE API: p, g and x ("DHPrivateKey") or PKCS #8 ("DHPrivateKeyBER"). */
final class DhPrivateKeyImpl extends JSAFE_PrivateKey {
    private static final long serialVersionUID = 1L;

    private static final String KEY_FORMAT = "DHPrivateKey";
    private static final String KEY_BER_FORMAT = "DHPrivateKeyBER";

    DhPrivateKeyImpl(CryptoModule module, PrivateKey key) {
        super(module, key.getAlg());
        this.b = key;
    }

    DhPrivateKeyImpl(CryptoModule module, String algorithm) {
        super(module, algorithm);
    }

    @Override
    public byte[][] getKeyData(String format) throws JSAFE_UnimplementedException {
        if (b == null) {
            return new byte[0][];
        }
        DHPrivateKey key = (DHPrivateKey) b;
        if (KEY_FORMAT.equals(format)) {
            PQGParams params = key.getParams();
            return new byte[][] {params.getP().toOctetString(), params.getG().toOctetString(),
                key.getX().toOctetString()};
        }
        if (KEY_BER_FORMAT.equals(format)) {
            return new byte[][] {KeyCodec.encodeDhPrivateKey(key)};
        }
        throw new JSAFE_UnimplementedException("Unsupported format: " + format);
    }

    @Override
    public String[] getSupportedGetFormats() {
        return b == null ? new String[0] : new String[] {KEY_FORMAT, KEY_BER_FORMAT};
    }
}
