package com.rsa.certj.cert;

import com.rsa.certj.cert.extensions.BasicConstraints;
import com.rsa.crypto.DomainParams;
import com.rsa.jsafe.JSAFE_PublicKey;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

/**
 * Stand-in for Cert-J, the vendor's certificate toolkit (it can't be had): an X.509 certificate, kept in its DER
 * encoding and read through the JDK's certificate factory.
 */
public class X509Certificate {
    private final byte[] der;
    private final java.security.cert.X509Certificate certificate;
    private int signatureStandard;

    public X509Certificate(byte[] encoding, int offset, int special) throws CertificateException {
        try {
            this.der = Arrays.copyOfRange(encoding, offset, encoding.length);
            this.certificate = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            throw new CertificateException("Invalid certificate: " + e.getMessage());
        }
    }

    /** The subject's public key; for RSA its key data is the modulus and the public exponent. */
    public JSAFE_PublicKey getSubjectPublicKey(String device) throws CertificateException {
        return new SubjectKey(certificate.getPublicKey());
    }

    /** The v3 extensions, or null for a certificate without them. */
    public X509V3Extensions getExtensions() throws CertificateException {
        if (certificate.getVersion() < 3) {
            return null;
        }
        boolean critical = certificate.getCriticalExtensionOIDs() != null
                && certificate.getCriticalExtensionOIDs().contains("2.5.29.19");
        int pathLen = certificate.getBasicConstraints();
        BasicConstraints constraints = certificate.getExtensionValue("2.5.29.19") == null ? null
                : new BasicConstraints(critical, pathLen >= 0, pathLen == Integer.MAX_VALUE ? -1 : pathLen);
        return new X509V3Extensions(constraints);
    }

    /** How the signature is encoded (3 for DSA certificates). */
    public void setSignatureStandard(int standard) {
        this.signatureStandard = standard;
    }

    public int getDERLen(int special) {
        return der.length;
    }

    public void getDEREncoding(byte[] output, int offset, int special) {
        System.arraycopy(der, 0, output, offset, der.length);
    }

    private static final class SubjectKey extends JSAFE_PublicKey {
        private static final long serialVersionUID = 1L;
        private final transient PublicKey key;

        SubjectKey(PublicKey key) {
            super(null, key.getAlgorithm());
            this.key = key;
        }

        @Override
        public byte[][] getKeyData() {
            if (key instanceof RSAPublicKey) {
                return new byte[][] {unsigned(((RSAPublicKey) key).getModulus()),
                    unsigned(((RSAPublicKey) key).getPublicExponent())};
            }
            return new byte[][] {key.getEncoded()};
        }

        private static byte[] unsigned(BigInteger value) {
            byte[] bytes = value.toByteArray();
            return bytes[0] == 0 && bytes.length > 1 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
        }

        @Override
        protected boolean c() {
            return true;
        }

        @Override
        protected DomainParams d() {
            return null;
        }

        @Override
        public void clearSensitiveData() {
        }
    }
}
