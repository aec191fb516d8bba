package com.rsa.jsafe.cert.cmp;

import com.rsa.jsafe.cert.GeneralName;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): the CA's answer to one certificate request. */
public interface CertResponse {
    BigInteger getRequestID();

    StatusInfo getStatusInfo();

    /** The issued certificate, when it came in plain form. */
    X509Certificate getCertificate();

    /** The issued certificate, decrypted with the key when it came encrypted. */
    X509Certificate getCertificate(PrivateKey encryptingKey) throws GeneralSecurityException;

    /** The private key the CA generated, decrypted with the key. */
    PrivateKey getPrivateKey(PrivateKey encryptingKey) throws GeneralSecurityException;

    boolean isPublished();

    List<GeneralName> getPubLocations();

    Map<String, String> getResponseInfo();
}
