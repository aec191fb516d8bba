/*
 * Identifies one X.509 certificate either by a subject key identifier or by issuer name plus
 * serial number, and tests candidate certificates against it. Each constructor fills one mode and
 * leaves the other's fields null, so hasSubjectKeyId tells which fields matches, the getters and
 * toString rely on.
 */
package com.rsa.cryptoj.asn1;

import java.math.BigInteger;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

public final class CertificateSelector {

    private final BigInteger serialNumber;
    private final X500Principal issuer;
    /**
     * Set only by the byte[] constructor, through CloneUtil.cloneBytes; a non-null value selects
     * key-identifier matching and leaves issuer and serial number null.
     */
    private final byte[] subjectKeyId;

    public CertificateSelector(X500Principal i, BigInteger sn) {
        this.issuer = i;
        this.serialNumber = sn;
        this.subjectKeyId = null;
    }

    public boolean hasSubjectKeyId() {
      return subjectKeyId != null;
    }

    public CertificateSelector(byte[] subjectKeyId) {
        this.subjectKeyId = CloneUtil.cloneBytes(subjectKeyId);
        this.issuer = null;
        this.serialNumber = null;
    }

    /**
     * In key-identifier mode a certificate without the extension never matches. The extension
     * bytes are decoded twice because getExtensionValue returns the OCTET STRING wrapper, whose
     * content in turn holds the key identifier. In the other mode both issuer and serial number
     * must be equal.
     */
    public boolean matches(X509Certificate cert) {
        if (subjectKeyId != null) {
            byte[] extValue = cert.getExtensionValue(KnownOids.SUBJECT_KEY_IDENTIFIER.toString());
            if (extValue == null) {
                return false;
            }
            OctetStringValue ext = (OctetStringValue) Asn1Codec.decodeNamedBytes(
                "SubjectKeyIdentifier", extValue);

            OctetStringValue keyId = 
               (OctetStringValue)Asn1Codec.decodeNamedBytes("KeyIdentifier", ext.getValue()); 
                                                
            return ByteUtil.bytesEqual(subjectKeyId, keyId.getValue());                                                        
        } else {
            return issuer.equals(cert.getIssuerX500Principal()) &&
                   serialNumber.equals(cert.getSerialNumber());
        }
    }

    public byte[] getSubjectKeyId() {
       return CloneUtil.cloneBytes(this.subjectKeyId); 
    }

    public BigInteger getSerialNumber() {
       return this.serialNumber;
    }

    public X500Principal getIssuer() {
       return this.issuer;
    }

    /**
     * Key-identifier mode prints a hex dump on the line after the label; the other mode prints
     * issuer and serial number on one line.
     */
    public String toString() {
       if (this.subjectKeyId != null) {
            HexDump dump = new HexDump(this.subjectKeyId);
            String s = new StringBuilder("Subject key identifier: \n").append(dump.toString()).toString();
            return s;
       } else {
           String s = (new StringBuilder("Issuer: ").append(issuer).append(", serial No: ")).append(serialNumber).toString();;
           return s;
       } 
    }
}
