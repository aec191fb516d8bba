package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.CertificateSelector;
import com.rsa.jsafe.cert.Attribute;

import java.security.cert.X509Certificate;

/**
 * Stand-in for Crypto-J's CMS API (the vendor library can't be had): one signer of SignedData,
 * named by the certificate it signs with (a), with its signed (b) and unsigned (c) attributes.
 */
public abstract class SignerInfo {
    protected final CertificateSelector a;
    protected final Attribute[] b;
    protected final Attribute[] c;

    protected SignerInfo(CertificateSelector certificate, Attribute[] signedAttributes, Attribute[] unsignedAttributes) {
        this.a = certificate;
        this.b = signedAttributes;
        this.c = unsignedAttributes;
    }

    /** A signer that signs with the certificate's key, named by its issuer and serial number. */
    protected SignerInfo(X509Certificate certificate, Attribute[] signedAttributes, Attribute[] unsignedAttributes) {
        this(new CertificateSelector(certificate.getIssuerX500Principal(), certificate.getSerialNumber()),
            signedAttributes, unsignedAttributes);
    }

    /** The signed attributes; an empty array when there are none. */
    public Attribute[] getSignedAttributes() {
        return b == null ? new Attribute[0] : b.clone();
    }

    /** The unsigned attributes; an empty array when there are none. */
    public Attribute[] getUnsignedAttributes() {
        return c == null ? new Attribute[0] : c.clone();
    }
}
