package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.SubjectPublicKey;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

/**
 * A SubjectPublicKeyInfo of this package's copy: com.rsa.cryptoj.asn1.SubjectPublicKey under this
 * package's value and context types.
 */
public class qb {

    private final SubjectPublicKey key;

    public qb(d info, ch context, List<cc> providers) throws NoSuchAlgorithmException, InvalidKeySpecException {
        this.key = new SubjectPublicKey(info.n, ch.a(context), cc.a(providers));
    }

    public qb(PublicKey publicKey, ch context, List<cc> providers) throws InvalidKeySpecException {
        try {
            this.key = new SubjectPublicKey(publicKey, ch.a(context), cc.a(providers));
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidKeySpecException(e.getMessage());
        }
    }

    /** The public key. */
    public PublicKey a() {
        return key.getPublicKey();
    }

    /** The subjectPublicKey bits. */
    public byte[] c() {
        return key.getKeyBytes();
    }
}
