package com.rsa.jsafe.cert.cmp;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): protection by the sender's signature; the recipient's certificate checks the response. */
public interface SignatureProtection extends MessageProtection {
    String getAlgorithm();

    PrivateKey getSigningKey();

    X509Certificate getRecipientCert();
}
