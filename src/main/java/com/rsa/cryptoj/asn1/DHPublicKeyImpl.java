package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DHPublicKey;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.PublicKey;
import com.rsa.jsafe.JSAFE_PublicKey;

/** A Diffie-Hellman public key of the JSAFE API: p, g and y. */
final class DHPublicKeyImpl extends JSAFE_PublicKey {
    private static final long serialVersionUID = 1L;

    DHPublicKeyImpl(CryptoModule module, PublicKey key) {
        super(module, key.getAlg());
        this.b = key;
    }

    DHPublicKeyImpl(CryptoModule module, String algorithm) {
        super(module, algorithm);
    }

    @Override
    public byte[][] getKeyData() {
        if (b == null) {
            return new byte[0][];
        }
        DHPublicKey key = (DHPublicKey) b;
        PQGParams params = key.getParams();
        return new byte[][] {params.getP().toOctetString(), params.getG().toOctetString(),
            key.getY().toOctetString()};
    }

    @Override
    protected boolean c() {
        return b != null && ((DHPublicKey) b).getParams() != null;
    }

    @Override
    protected DomainParams d() {
        return b == null ? null : ((DHPublicKey) b).getParams();
    }
}
