/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/**
 * What a new certificate holds: version, serial number and validity (made when null), subject,
 * subject public key and extensions.
 */
public class CertCreationParameterSpec implements AlgorithmParameterSpec, Cloneable {

    private final Version version;
    private final BigInteger serialNum;
    private final Date notBefore;
    private final Date notAfter;
    private final X500Principal subject;
    private final PublicKey subjectPublicKey;
    private final X509ExtensionSpec extensions;

    public CertCreationParameterSpec(Version version, BigInteger serialNum, Date notBefore, Date notAfter,
            X500Principal subject, PublicKey subjectPublicKey, X509ExtensionSpec extensions) {
        this.version = version == null ? Version.V3 : version;
        this.serialNum = serialNum;
        this.notBefore = notBefore;
        this.notAfter = notAfter;
        this.subject = subject;
        this.subjectPublicKey = subjectPublicKey;
        this.extensions = extensions;
    }

    public Version getVersion() { return version; }
    public BigInteger getSerialNum() { return serialNum; }
    public Date getNotBefore() { return notBefore == null ? null : (Date) notBefore.clone(); }
    public Date getNotAfter() { return notAfter == null ? null : (Date) notAfter.clone(); }
    public X500Principal getSubject() { return subject; }
    public PublicKey getSubjectPublicKey() { return subjectPublicKey; }
    public X509ExtensionSpec getExtensions() { return extensions; }

    @Override
    public Object clone() {
        return new CertCreationParameterSpec(version, serialNum, notBefore, notAfter, subject, subjectPublicKey,
                extensions == null ? null : (X509ExtensionSpec) extensions.clone());
    }
}
