package com.rsa.jsafe.cert.crmf;

import com.rsa.jsafe.cert.X509ExtensionRequestSpec;

import java.security.PublicKey;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/**
 * Stand-in for Crypto-J's CRMF API (the vendor library can't be had): the fields of a CertTemplate the request asks for: issuer, validity, subject, public key and
 * extensions. With auto-generation on, a subject without a serialNumber attribute gets a random
 * common name when the request is made.
 */
public class CertTemplateSpec {
    private X500Principal issuer;
    private Date notBefore;
    private Date notAfter;
    private X500Principal subject;
    private boolean subjectSerialNumAutoGen;
    private PublicKey publicKey;
    private X509ExtensionRequestSpec extensions;

    public void setIssuer(X500Principal issuer) {
        this.issuer = issuer;
    }

    public X500Principal getIssuer() {
        return issuer;
    }

    public void setValidity(Date notBefore, Date notAfter) {
        this.notBefore = notBefore;
        this.notAfter = notAfter;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    public void setSubject(X500Principal subject, boolean subjectSerialNumAutoGen) {
        this.subject = subject;
        this.subjectSerialNumAutoGen = subjectSerialNumAutoGen;
    }

    /** Replaces the subject, keeping the auto-generation setting. */
    public void setSubject(X500Principal subject) {
        this.subject = subject;
    }

    public X500Principal getSubject() {
        return subject;
    }

    public boolean isSubjectSerialNumAutoGenEnabled() {
        return subjectSerialNumAutoGen;
    }

    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public void setExtensions(X509ExtensionRequestSpec extensions) {
        this.extensions = extensions;
    }

    public X509ExtensionRequestSpec getExtensionSpec() {
        return extensions;
    }
}
