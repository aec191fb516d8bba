package com.rsa.jcp;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECKey;
import java.security.spec.ECParameterSpec;

/**
 * Stand-in for the crypto library's certification path API (the vendor library can't be had): the
 * Suite B check of one certificate of a path: signed with ECDSA over SHA-256 or SHA-384 by a P-256
 * or P-384 key, and carrying a P-256 or P-384 key itself.
 */
public final class SuiteBChecker {

    private SuiteBChecker() {
    }

    public static boolean isSuiteBCompliant(X509Certificate cert, PublicKey issuerKey) {
        String sigAlg = cert.getSigAlgOID();
        boolean sha256 = "1.2.840.10045.4.3.2".equals(sigAlg);
        boolean sha384 = "1.2.840.10045.4.3.3".equals(sigAlg);
        int issuerBits = curveBits(issuerKey);
        int subjectBits = curveBits(cert.getPublicKey());
        if (!(sha256 && issuerBits == 256) && !(sha384 && issuerBits == 384)) {
            return false;
        }
        return subjectBits == 256 || subjectBits == 384;
    }

    private static int curveBits(PublicKey key) {
        if (!(key instanceof ECKey)) {
            return 0;
        }
        ECParameterSpec params = ((ECKey) key).getParams();
        int bits = params.getOrder().bitLength();
        return bits == 256 || bits == 384 ? bits : 0;
    }
}
