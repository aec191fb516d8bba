/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

import com.rsa.cryptoj.asn1.Asn1Codec;
import com.rsa.cryptoj.asn1.DerNode;

import java.security.cert.PolicyQualifierInfo;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The X.509 v3 extensions a new certificate carries. Absent values are null, or -1 for the
 * integer-valued ones; the extensions listed in the critical set are marked critical.
 */
public class X509ExtensionSpec implements Cloneable {

    /** An extension value given as its DER encoding, of the named ASN.1 type. */
    public static class EncodedValue {
        private final String typeName;
        private final byte[] encoded;

        public EncodedValue(String typeName, byte[] encoded) {
            this.typeName = typeName;
            this.encoded = encoded.clone();
        }

        public DerNode getASN1Value() {
            return Asn1Codec.decodeNamedBytes(typeName, encoded);
        }
    }

    private Set<ObjectID> criticalExtOIDS = new HashSet<ObjectID>();
    private boolean[] keyUsage;
    private boolean basicConstraintsSpecified;
    private int basicConstraints = -1;
    private int inhibitAnyPolicy = -1;
    private int requireExplicitPolicy = -1;
    private int inhibitPolicyMapping = -1;
    private EncodedValue authorityKeyIdentifier;
    private byte[] subjectKeyIdentifier;
    private Map<ObjectID, List<PolicyQualifierInfo>> certificatePolicies;
    private List<List<ObjectID>> policyMappings;
    private List<ObjectID> extendedKeyUsage;
    private List<GeneralSubtree> nameConstraintsPermitted = new ArrayList<GeneralSubtree>();
    private List<GeneralSubtree> nameConstraintsExcluded = new ArrayList<GeneralSubtree>();
    private List<GeneralName> subjectAlternativeNames;
    private List<GeneralName> issuerAlternativeNames;
    private List<Attribute> subjectDirectoryAttributes;
    private List<DistributionPoint> crlDistributionPoint;
    private List<DistributionPoint> freshestCRL;
    private List<AccessDescription> authorityAccessInformation;
    private List<AccessDescription> subjectAccessInformation;
    private List<byte[]> otherExtensions;

    public boolean isEmpty() {
        return keyUsage == null && !basicConstraintsSpecified && inhibitAnyPolicy == -1
                && requireExplicitPolicy == -1 && inhibitPolicyMapping == -1 && authorityKeyIdentifier == null
                && subjectKeyIdentifier == null && certificatePolicies == null && policyMappings == null
                && extendedKeyUsage == null && nameConstraintsPermitted.isEmpty() && nameConstraintsExcluded.isEmpty()
                && subjectAlternativeNames == null && issuerAlternativeNames == null
                && subjectDirectoryAttributes == null && crlDistributionPoint == null && freshestCRL == null
                && authorityAccessInformation == null && subjectAccessInformation == null && otherExtensions == null;
    }

    @Override
    public Object clone() {
        try {
            X509ExtensionSpec copy = (X509ExtensionSpec) super.clone();
            copy.criticalExtOIDS = new HashSet<ObjectID>(criticalExtOIDS);
            copy.keyUsage = keyUsage == null ? null : keyUsage.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public Set<ObjectID> getCriticalExtOIDS() { return criticalExtOIDS; }
    public boolean[] getKeyUsage() { return keyUsage; }
    public void setKeyUsage(boolean[] bits) { keyUsage = bits; }
    public boolean isBasicConstraintsSpecified() { return basicConstraintsSpecified; }
    /** The path length of a CA (Integer.MAX_VALUE for none), or -1 for an end entity. */
    public int getBasicConstraints() { return basicConstraints; }
    public void setBasicConstraints(int pathLen) { basicConstraints = pathLen; basicConstraintsSpecified = true; }
    public int getInhibitAnyPolicy() { return inhibitAnyPolicy; }
    public void setInhibitAnyPolicy(int skipCerts) { inhibitAnyPolicy = skipCerts; }
    public int getRequireExplicitPolicy() { return requireExplicitPolicy; }
    public int getInhibitPolicyMapping() { return inhibitPolicyMapping; }
    public void setPolicyConstraints(int requireExplicitPolicy, int inhibitPolicyMapping) {
        this.requireExplicitPolicy = requireExplicitPolicy;
        this.inhibitPolicyMapping = inhibitPolicyMapping;
    }
    public EncodedValue getAuthorityKeyIdentifier() { return authorityKeyIdentifier; }
    public byte[] getSubjectKeyIdentifier() { return subjectKeyIdentifier; }
    public void setSubjectKeyIdentifier(byte[] keyId) { subjectKeyIdentifier = keyId; }
    public Map<ObjectID, List<PolicyQualifierInfo>> getCertificatePolicies() { return certificatePolicies; }
    public void setCertificatePolicies(Map<ObjectID, List<PolicyQualifierInfo>> policies) { certificatePolicies = policies; }
    public List<List<ObjectID>> getPolicyMappings() { return policyMappings; }
    public void setPolicyMappings(List<List<ObjectID>> mappings) { policyMappings = mappings; }
    public List<ObjectID> getExtendedKeyUsage() { return extendedKeyUsage; }
    public void setExtendedKeyUsage(List<ObjectID> usages) { extendedKeyUsage = usages; }
    public List<GeneralSubtree> getNameConstraintsPermitted() { return nameConstraintsPermitted; }
    public List<GeneralSubtree> getNameConstraintsExcluded() { return nameConstraintsExcluded; }
    public void setNameConstraints(List<GeneralSubtree> permitted, List<GeneralSubtree> excluded) {
        nameConstraintsPermitted = permitted == null ? new ArrayList<GeneralSubtree>() : permitted;
        nameConstraintsExcluded = excluded == null ? new ArrayList<GeneralSubtree>() : excluded;
    }
    public List<GeneralName> getSubjectAlternativeNames() { return subjectAlternativeNames; }
    public void setSubjectAlternativeNames(List<GeneralName> names) { subjectAlternativeNames = names; }
    public List<GeneralName> getIssuerAlternativeNames() { return issuerAlternativeNames; }
    public List<Attribute> getSubjectDirectoryAttributes() { return subjectDirectoryAttributes; }
    public void setSubjectDirectoryAttributes(List<Attribute> attributes) { subjectDirectoryAttributes = attributes; }
    public List<DistributionPoint> getCrlDistributionPoint() { return crlDistributionPoint; }
    public List<DistributionPoint> getFreshestCRL() { return freshestCRL; }
    public List<AccessDescription> getAuthorityAccessInformation() { return authorityAccessInformation; }
    public List<AccessDescription> getSubjectAccessInformation() { return subjectAccessInformation; }
    public List<byte[]> getOtherExtensions() { return otherExtensions; }
    public void addOtherExtension(byte[] extension) {
        if (otherExtensions == null) {
            otherExtensions = new ArrayList<byte[]>();
        }
        otherExtensions.add(extension);
    }
}
