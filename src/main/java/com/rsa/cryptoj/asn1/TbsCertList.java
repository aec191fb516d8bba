/*
 * Decodes the to-be-signed part of an X.509 CRL from a parsed DER node tree into typed fields:
 * version, signature algorithm, issuer, update dates, revoked entries and extensions. The
 * package-private constructor does all parsing in a fixed order, with the version first, because
 * both the revoked-entry list and the extension check read the version it sets. Accessors then
 * expose the results, and the two dates are handed out as clones.
 */
package com.rsa.cryptoj.asn1;

import java.security.cert.CRLException;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/**
 * Internal class to perform the translation to a high level Java object
 * from an X.509 CRL TBS Cert List.
 *
 */
public class TbsCertList {

    /**
     * Zero-based X.509 version, which stays 0 (a v1 CRL) when the optional version field is
     * absent; toString adds one, so 0 prints as "V1".
     */
    private int version = 0;

    /**
     * Null when the CRL carries no crlExtensions field, and hasExtensions reports on exactly this.
     */
    private CrlExtensions extensions;

    private AlgorithmId signatureAlgorithm;

    private X500Principal issuer;

    private Date thisUpdate;

    /**
     * The field is optional in the structure, so this may be null, and getNextUpdate passes that
     * null through.
     */
    private Date nextUpdate;

    /**
     * Null when the revokedCertificates field is absent, rather than an empty list.
     */
    private RevokedCertificateList revokedCertificates;



    /**
     * Get the version of the CRL we are working with
     * @return version of CRL
     */
    int getVersion() {
        return version;
    }

    Date getThisUpdate() {
        // Returns a copy so callers can't change the stored date; the constructor reads thisUpdate
        // without a null check, unlike nextUpdate.
        return (Date) thisUpdate.clone();
    }

    /**
     * Parse the CRL version
     * @param versionNode version value from TBS Cert List
     */
    private void parseVersion (final DerNode versionNode) throws CRLException {
        // An absent version node leaves the default 0 in place.
        if (versionNode == null) {
            return;
        }
        final int v = ((IntegerValue) versionNode).toInt();
        // Only 0 (v1) and 1 (v2) are accepted, so an encoded 2 or a negative value throws.
        if (v < 0  ||  v > 1) {
            throw new CRLException ("Invalid X.509 CRL version.");
        }
        version = v;
    }

    /**
     * Parse the CRL extensions
     * @param extensionNode extensions value from TBS Cert List
     */
    private void parseExtensions (final DerNode extensionNode) throws CRLException {
        if (extensionNode == null) {
            return;
        }
        // Extensions are rejected unless the version is 1, which is why parseVersion must run
        // first; a CRL that has extensions but omits the version field fails here.
        if (version < 1) {
            throw new CRLException ("Extensions only available in X509 V2");
        }
        extensions = new CrlExtensions (extensionNode, 1);
    }

    /**
     * Construct a TbsCertList from the given root node.
     * @param root TBS Cert List node of the CRL
     */
    TbsCertList (final DerNode root) throws CRLException {
        // Input that isn't DER-encoded is rejected before any field is read.
        if (! root.isDerEncoded()) {
            throw new CRLException ("TBS CRL was not DER-encoded.");
        }
        parseVersion (root.child ("version"));
        signatureAlgorithm = new AlgorithmId (root.child ("signature"));
        // The issuer node is re-encoded to DER bytes so that X500Principal can parse it from its
        // encoded form.
        issuer = new X500Principal (Asn1Codec.encodeDer (root.child ("issuer")));
        thisUpdate = ((TimeValue) root.child ("thisUpdate")).getDate();
        final DerNode nextUpdateNode = root.child ("nextUpdate");
        nextUpdate = (nextUpdateNode == null) ? null : ((TimeValue) nextUpdateNode).getDate();

        // The revoked list is built from the parsed version and issuer, so both must already be
        // set when this step runs.
        final DerNode revokedCertificateNode = root.child ("revokedCertificates");
        revokedCertificates = (revokedCertificateNode == null)
                              ? null
                              : new RevokedCertificateList (version, getIssuer(), revokedCertificateNode);
        parseExtensions (root.child ("crlExtensions"));
    }

    Date getNextUpdate() {
        return nextUpdate == null ? null : (Date) nextUpdate.clone();
    }

    X500Principal getIssuer() {
        return issuer;
    }

    AlgorithmId getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    RevokedCertificateList getRevokedCertificates() {
        return revokedCertificates;
    }

    boolean hasExtensions() {
        return extensions != null;
    }

    CrlExtensions getExtensions() {
        return extensions;
    }

    /**
     * Returns string representation of the object
     *
     * @return - string representation
     */
    @Override
    public String toString() {
        // Each field goes on its own line, indented two spaces, and the optional fields appear
        // only when present.
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        buf.append(ByteUtil.NEWLINE);
        buf.append("  ");
        buf.append("Version: ");
        buf.append("V" + (version + 1));
        buf.append(ByteUtil.NEWLINE);
        buf.append("  ");
        buf.append("SignatureAlgorithm: ");
        buf.append(signatureAlgorithm.toString());
        buf.append("  ");
        buf.append("Issuer Name: ");
        buf.append(getIssuer().toString());
        buf.append(ByteUtil.NEWLINE);
        buf.append("  ");
        buf.append("This Update: ");
        buf.append(thisUpdate.toString());
        buf.append(ByteUtil.NEWLINE);
        if (nextUpdate != null) {
            buf.append("  ");
            buf.append("Next Update: ");
            buf.append(nextUpdate.toString());
            buf.append(ByteUtil.NEWLINE);
        }
        if (revokedCertificates != null) {
            buf.append("  ");
            buf.append("Revoked Certs: ");
            buf.append(revokedCertificates.toString());
            buf.append(ByteUtil.NEWLINE);
        }
        if (hasExtensions()) {
            buf.append("  ");
            buf.append("Extensions: ");
            buf.append(extensions.toString());
            buf.append(ByteUtil.NEWLINE);
        }
        buf.append("]");
        buf.append(ByteUtil.NEWLINE);
        return buf.toString();
    }
}
