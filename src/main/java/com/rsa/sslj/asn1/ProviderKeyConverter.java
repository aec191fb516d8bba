/*
 * Re-creates keys and certificates under a given JsafeJCE provider by round-tripping them through
 * standard encodings. Private keys go through PKCS#8, public keys through X.509
 * SubjectPublicKeyInfo, and certificates through DER and a caller-supplied CertificateFactory.
 * Certificates whose class is in a com.rsa.certj package are returned unchanged. Key failures
 * become a RuntimeException naming the algorithm, and certificate failures become null, or an
 * exception in the array form.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class ProviderKeyConverter {
    public static PrivateKey convertPrivateKey(PrivateKey key, String algorithm, JsafeJCE provider) {
        try {
            KeyFactory factory = KeyFactory.getInstance(algorithm, provider);
            // Re-create the key from its PKCS#8 encoding with the provider's key factory
            PKCS8EncodedKeySpec encodedKey = new PKCS8EncodedKeySpec(key.getEncoded());
            return factory.generatePrivate(encodedKey);
        } catch (Exception ex) {
            throw new RuntimeException("Could not create " + algorithm + " key.");
        }
    }

    public static PublicKey convertPublicKey(PublicKey key, String algorithm, JsafeJCE provider) {
        try {
            KeyFactory factory = KeyFactory.getInstance(algorithm, provider);
            // Public keys are rebuilt the same way as private keys, from their X.509 encoding.
            X509EncodedKeySpec encodedKey = new X509EncodedKeySpec(key.getEncoded());
            return factory.generatePublic(encodedKey);
        } catch (Exception ex) {
            throw new RuntimeException("Could not create " + algorithm + " key.");
        }
    }

    public static X509Certificate convertCertificate(X509Certificate cert, CertificateFactory factory) {
        String certName = cert.getClass().getName();
        // The class-name prefix decides the path: a class named "com.rsa.certj.cert.X" is returned
        // as is, and any other class is copied through the factory.
        if (certName.startsWith("com.rsa.certj")) {
            return cert;
        }
        try {
            return copyCertificate(cert, factory);
        } catch (Exception ex) {
            // Any copy failure is reported as null; convertCertificates turns that into an
            // exception.
            return null;
        }
    }

    /**
     * A null element throws NullPointerException at getClass, outside the try in
     * convertCertificate; a failed copy stops the loop with a RuntimeException.
     */
    public static X509Certificate[] convertCertificates(X509Certificate[] certs, CertificateFactory factory) {
        X509Certificate[] newCerts = new X509Certificate[certs.length];
        for (int i = 0; i < certs.length; i++) {
            newCerts[i] = convertCertificate(certs[i], factory);
            if (newCerts[i] == null) {
                throw new RuntimeException("Unable to process certificate");
            }
        }
        return newCerts;
    }

    private static X509Certificate copyCertificate(X509Certificate cert, CertificateFactory factory) throws Exception {
        // Stays null if getEncoded throws, so the finally block skips close.
        ByteArrayInputStream in = null;
        try {
            byte[] certEncoding = cert.getEncoded();
            in = new ByteArrayInputStream(certEncoding);
            X509Certificate result = (X509Certificate) factory.generateCertificate(in);
            return result;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
