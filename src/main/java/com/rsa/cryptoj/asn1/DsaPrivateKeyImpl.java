package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DSAPrivateKey;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.PrivateKey;
import com.rsa.jsafe.JSAFE_PrivateKey;
import com.rsa.jsafe.JSAFE_UnimplementedException;

/** A DSA private key of the JSAFE API: p, q, g and x ("DSAPrivateKey") or PKCS #8 ("DSAPrivateKeyBER"). */
final class DsaPrivateKeyImpl extends JSAFE_PrivateKey {
    private static final long serialVersionUID = 1L;

    private static final String KEY_FORMAT = "DSAPrivateKey";
    private static final String KEY_BER_FORMAT = "DSAPrivateKeyBER";

    DsaPrivateKeyImpl(CryptoModule module, PrivateKey key) {
        super(module, key.getAlg());
        this.b = key;
    }

    DsaPrivateKeyImpl(CryptoModule module, String algorithm) {
        super(module, algorithm);
    }

    @Override
    public byte[][] getKeyData(String format) throws JSAFE_UnimplementedException {
        if (b == null) {
            return new byte[0][];
        }
        DSAPrivateKey key = (DSAPrivateKey) b;
        if (KEY_FORMAT.equals(format)) {
            PQGParams params = key.getParams();
            return new byte[][] {params.getP().toOctetString(), params.getQ().toOctetString(),
                params.getG().toOctetString(), key.getX().toOctetString()};
        }
        if (KEY_BER_FORMAT.equals(format)) {
            return new byte[][] {KeyCodec.encodeDsaPrivateKey(null, key)};
        }
        throw new JSAFE_UnimplementedException("Unsupported format: " + format);
    }

    @Override
    public String[] getSupportedGetFormats() {
        return b == null ? new String[0] : new String[] {KEY_FORMAT, KEY_BER_FORMAT};
    }
}
