package com.rsa.cryptoj.asn1;

import java.math.BigInteger;
import java.security.cert.CRLException;
import java.security.cert.X509CRLEntry;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * The revokedCertificates of a CRL. In an indirect CRL an entry's certificateIssuer extension names
 * the issuer of that entry and of the entries after it; before any, the CRL's issuer is meant.
 */
class RevokedCertificateList {

    private final Set<X509CRLEntry> entries = new LinkedHashSet<X509CRLEntry>();

    RevokedCertificateList(int version, X500Principal crlIssuer, DerNode list) throws CRLException {
        X500Principal issuer = crlIssuer;
        for (int i = 0; i < list.size(); i++) {
            Entry entry = new Entry(version, crlIssuer, issuer, list.getChild(i));
            issuer = entry.issuer;
            entries.add(entry);
        }
    }

    X509CRLEntry findEntry(BigInteger serialNumber) {
        for (X509CRLEntry entry : entries) {
            if (entry.getSerialNumber().equals(serialNumber)) {
                return entry;
            }
        }
        return null;
    }

    X509CRLEntry findEntry(X500Principal issuer, BigInteger serialNumber) {
        for (X509CRLEntry entry : entries) {
            if (entry.getSerialNumber().equals(serialNumber) && ((Entry) entry).issuer.equals(issuer)) {
                return entry;
            }
        }
        return null;
    }

    Set<X509CRLEntry> entries() {
        return Collections.unmodifiableSet(entries);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (X509CRLEntry entry : entries) {
            sb.append(entry).append(ByteUtil.NEWLINE);
        }
        return sb.toString();
    }

    /** One revoked certificate: serial number, revocation date and entry extensions (v2). */
    static final class Entry extends X509CRLEntry {

        private final byte[] encoded;
        private final BigInteger serialNumber;
        private final Date revocationDate;
        private final CrlExtensions extensions;
        private final X500Principal issuer;
        private final boolean issuerNamed;

        Entry(int version, X500Principal crlIssuer, X500Principal previousIssuer, DerNode node) throws CRLException {
            encoded = Asn1Codec.encodeDer(node);
            serialNumber = ((IntegerValue) node.getChild(0)).toBigInteger();
            revocationDate = ((TimeValue) node.getChild(1)).getDate();
            DerNode exts = node.getChild(2);
            if (exts != null && version < 1) {
                throw new CRLException("Extensions only available in X509 V2");
            }
            extensions = exts == null ? null : new CrlExtensions(exts, 2);
            DerNode names = extensions == null ? null : extensions.getParsedValue(KnownOids.CERTIFICATE_ISSUER);
            X500Principal named = names == null ? null : CertUtil.getDirectoryName(names);
            issuerNamed = named != null || !previousIssuer.equals(crlIssuer);
            issuer = named != null ? named : previousIssuer;
        }

        @Override
        public byte[] getEncoded() {
            return encoded.clone();
        }

        @Override
        public BigInteger getSerialNumber() {
            return serialNumber;
        }

        @Override
        public X500Principal getCertificateIssuer() {
            return issuerNamed ? issuer : null;
        }

        @Override
        public Date getRevocationDate() {
            return (Date) revocationDate.clone();
        }

        @Override
        public boolean hasExtensions() {
            return extensions != null;
        }

        @Override
        public boolean hasUnsupportedCriticalExtension() {
            return extensions != null && extensions.hasSpecial();
        }

        @Override
        public Set<String> getCriticalExtensionOIDs() {
            return extensions == null ? null : extensions.getCriticalNames();
        }

        @Override
        public Set<String> getNonCriticalExtensionOIDs() {
            return extensions == null ? null : extensions.getNonCriticalNames();
        }

        @Override
        public byte[] getExtensionValue(String oid) {
            return extensions == null ? null : extensions.getRawValue(oid);
        }

        @Override
        public String toString() {
            return "[ Serial Number: 0x" + serialNumber.toString(16) + ", Revocation Date: " + revocationDate
                    + (extensions == null ? "" : ", Extensions: " + extensions) + " ]";
        }
    }
}
