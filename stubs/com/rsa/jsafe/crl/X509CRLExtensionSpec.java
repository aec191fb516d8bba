/*
 * Stand-in for the crypto library's CRL API (com.rsa.jsafe.crl; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.crl;

import com.rsa.jsafe.cert.AccessDescription;
import com.rsa.jsafe.cert.DistributionPoint;
import com.rsa.jsafe.cert.GeneralName;
import com.rsa.jsafe.cert.ObjectID;
import com.rsa.jsafe.cert.X509ExtensionSpec;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The extensions of a new CRL (RFC 5280 5.2); absent ones are null. */
public class X509CRLExtensionSpec {

    private Set<ObjectID> criticalExtOIDS = new HashSet<ObjectID>();
    private X509ExtensionSpec.EncodedValue authKeyId;
    private BigInteger baseCRLNumber;
    private BigInteger crlNumber;
    private List<DistributionPoint> freshestCRL;
    private List<AccessDescription> authorityAccessInformation;
    private List<GeneralName> issuerAlternativeNames;
    private X509ExtensionSpec.EncodedValue issuingDistributionPoint;
    private List<byte[]> otherExtensions;

    public Set<ObjectID> getCriticalExtOIDS() { return criticalExtOIDS; }
    public X509ExtensionSpec.EncodedValue getAuthKeyId() { return authKeyId; }
    public BigInteger getBaseCRLNumber() { return baseCRLNumber; }
    public BigInteger getCRLNumber() { return crlNumber; }
    public List<DistributionPoint> getFreshestCRL() { return freshestCRL; }
    public List<AccessDescription> getAuthorityAccessInformation() { return authorityAccessInformation; }
    public List<GeneralName> getIssuerAlternativeNames() { return issuerAlternativeNames; }
    public X509ExtensionSpec.EncodedValue getIssuingDistributionPoint() { return issuingDistributionPoint; }
    public List<byte[]> getOtherExtensions() { return otherExtensions; }
}
