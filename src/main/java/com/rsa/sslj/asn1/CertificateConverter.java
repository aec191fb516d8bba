/*
 * Converts X.509 certificates between the Cert-J certificate class and
 * java.security.cert.X509Certificate, always by way of DER bytes. A Java certificate's getEncoded
 * output feeds the Cert-J constructor, and Cert-J DER output is parsed by a CertificateFactory the
 * caller supplies. The array methods apply the single-certificate methods element by element and
 * keep positions. Failures are rethrown as CertificateException or SSLException. The class holds
 * no state.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.JSAFE_PublicKey;
import com.rsa.ssl.SSLException;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * Converts between Cert-J and JSSE certificate objects.
 *
 */
public final class CertificateConverter {

    /**
     * Converts a Java X509Certificate to a Cert-J X509Certificate.
     */
    public static com.rsa.certj.cert.X509Certificate toCertjCertificate(
            java.security.cert.X509Certificate javaCert) throws CertificateException {
        try {
            byte[] encodedCert = javaCert.getEncoded();
            return new com.rsa.certj.cert.X509Certificate(encodedCert, 0, 0);
        } catch (Exception ex) {
            // Any failure lands here, including a null javaCert whose getEncoded call throws; only
            // the message text is carried into the new exception.
            throw new CertificateException("Certificate generation failed: "
                    + ex.getMessage());
        } 
    }

    /**
     * Unlike toCertjCertificate, Cert-J parse errors reach the caller unchanged as Cert-J's own
     * CertificateException.
     */
    public static com.rsa.certj.cert.X509Certificate parseCertjCertificate(byte[] derEncoding) throws com.rsa.certj.cert.CertificateException {
        return new com.rsa.certj.cert.X509Certificate(derEncoding, 0, 0);
    }
    
    /**
     * Reads exactly one certificate from the bytes; a factory result that is not an
     * X509Certificate fails the cast and is reported as an SSLException like any parse error.
     */
    public static java.security.cert.X509Certificate parseJavaCertificate(byte[] derEncodings, CertificateFactory certificateFactory) throws SSLException {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(derEncodings);
            return (java.security.cert.X509Certificate) certificateFactory.generateCertificate(in);
        } catch (Exception ex) {
            throw new SSLException("Certificate generation failed: "
                    + ex.getMessage());
        } 
        
    }

    /**
     * The subject public key is read first because its algorithm decides how the certificate is
     * encoded; a key lookup failure becomes an SSLException before anything is written.
     */
    public static byte[] toDerEncoding(com.rsa.certj.cert.X509Certificate certjCert) throws SSLException {
        JSAFE_PublicKey subjectPubKey;
        try {
            subjectPubKey = certjCert.getSubjectPublicKey("Java");
        } catch (com.rsa.certj.cert.CertificateException ex) {
            throw new SSLException(ex);
        }

        // This changes the caller's certificate object itself, and it happens before the length
        // and encoding below are computed.
        if (subjectPubKey.getAlgorithm().equals("DSA")) {
            // DSA certificates are encoded with signature standard 3
            certjCert.setSignatureStandard(3);
        }

        // The buffer is sized exactly by getDERLen and then filled from offset 0, so the returned
        // array holds only the encoding.
        byte[] encoded = new byte[certjCert.getDERLen(0)];
        try {
            certjCert.getDEREncoding(encoded, 0, 0);
        } catch (Exception ex) {
            throw new SSLException(ex);
        }
        return encoded;
    }

    /**
     * A null array returns null, so an absent chain passes through. A null element fails inside
     * toCertjCertificate and aborts the whole call.
     */
    public static com.rsa.certj.cert.X509Certificate[] toCertjCertificates(java.security.cert.X509Certificate[] javaCerts) throws CertificateException {
        if (javaCerts == null) {
            return null;
        }

        com.rsa.certj.cert.X509Certificate[] certjCerts = new com.rsa.certj.cert.X509Certificate[javaCerts.length];
        for (int i = 0; i < javaCerts.length; i++) {
            certjCerts[i] = toCertjCertificate(javaCerts[i]);
        }
        
        return certjCerts;
    }
    
    /**
     * There is no null check here: a null array throws NullPointerException, and an empty array
     * gives an empty result.
     */
    public static com.rsa.certj.cert.X509Certificate[] parseCertjCertificates(byte[][] derEncodings) throws com.rsa.certj.cert.CertificateException {
        com.rsa.certj.cert.X509Certificate[] result = new com.rsa.certj.cert.X509Certificate[derEncodings.length];
        for (int i = 0; i < derEncodings.length; i++) {
            result[i] = parseCertjCertificate(derEncodings[i]);
        }

        return result;
    }
    
    /**
     * Every element uses the same factory, and the first bad encoding stops the loop with an
     * SSLException.
     */
    public static java.security.cert.X509Certificate[] parseJavaCertificates(byte[][] derEncodings, CertificateFactory certificateFactory) throws SSLException {
        java.security.cert.X509Certificate[] result = new java.security.cert.X509Certificate[derEncodings.length];
        for (int i = 0; i < derEncodings.length; i++) {
            result[i] = parseJavaCertificate(derEncodings[i], certificateFactory);
        }

        return result;
    }

    /**
     * Converts an array of Cert-J X509Certificates to their DER encodings;
     * null entries stay null.
     */
    public static byte[][] toDerEncodings(com.rsa.certj.cert.X509Certificate[] javaCerts) throws SSLException {
        // Reading length means a null array throws NullPointerException. Null slots are skipped
        // and stay null, so [a, null, b] becomes [DER(a), null, DER(b)].
        int len = javaCerts.length;
        byte[][] derEncodings = new byte[len][];
        for (int i = 0; i < len; i++) {
            com.rsa.certj.cert.X509Certificate javaCert = javaCerts[i];
            if (javaCert != null) {
                derEncodings[i] = toDerEncoding(javaCert);
            }
        }
        
        return derEncodings;
    }

    // Should never be constructed
    private CertificateConverter() {
    }
}
