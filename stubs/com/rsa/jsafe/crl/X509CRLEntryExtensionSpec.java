/*
 * Stand-in for the crypto library's CRL API (com.rsa.jsafe.crl; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.crl;

import com.rsa.jsafe.cert.GeneralName;
import com.rsa.jsafe.cert.ObjectID;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The extensions of one revoked certificate's CRL entry (RFC 5280 5.3); reason -1 when absent. */
public class X509CRLEntryExtensionSpec {

    private Set<ObjectID> criticalExtOIDS = new HashSet<ObjectID>();
    private int crlReason = -1;
    private Date invalidityDate;
    private List<GeneralName> certificateIssuers;
    private List<byte[]> otherExtensions;

    public Set<ObjectID> getCriticalExtOIDS() { return criticalExtOIDS; }
    public int getCRLReason() { return crlReason; }
    public Date getInvalidityDate() { return invalidityDate; }
    public List<GeneralName> getCertificateIssuers() { return certificateIssuers; }
    public List<byte[]> getOtherExtensions() { return otherExtensions; }
}
