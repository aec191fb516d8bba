/*
 * Converts X.509 extension data between the library's spec objects and DER node trees, for
 * certificate requests, certificates, CRLs and CRL entries. Each public encode method checks the
 * fields of a spec one by one. It builds each present value through a private helper, which mostly
 * parses every element's getEncoded() bytes back into a named ASN.1 node. It wraps that value in
 * an Extension node with its OID and critical flag, then gathers all of them into one Extensions
 * node. decodeExtensions runs in the other direction: each decode helper reads one parsed value
 * from an ExtensionContainer, sets the matching spec field and strips that OID from a shared set
 * of remaining OIDs. Whatever is left in the set is copied as raw other extensions, so
 * decodeOtherExtensions has to run after every known decoder.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.AccessDescription;
import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cert.CertRequestException;
import com.rsa.jsafe.cert.DistributionPoint;
import com.rsa.jsafe.cert.GeneralName;
import com.rsa.jsafe.cert.GeneralSubtree;
import com.rsa.jsafe.cert.ObjectID;
import com.rsa.jsafe.cert.X509ExtensionRequestSpec;
import com.rsa.jsafe.cert.X509ExtensionSpec;
import com.rsa.jsafe.crl.X509CRLEntryExtensionSpec;
import com.rsa.jsafe.crl.X509CRLExtensionSpec;

import java.io.IOException;
import java.security.cert.PolicyQualifierInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CertExtensionCodec
{
    /**
     * Number of bits in a key usage
     */
    private final static int KEY_USAGE_BITS = 9;


    /**
     * Encoding routines
     */


    private static DerNode encodeBasicConstraints(int pathLen)
    {
        // Two sentinels pick the shape. -1 leaves both fields null (not a CA). Integer.MAX_VALUE
        // gives cA TRUE with no pathLenConstraint (a CA with no limit). Any other value gives cA
        // TRUE plus the value; for example 3 encodes as {TRUE, 3}. decodeBasicConstraints maps
        // these shapes back to the same numbers, so a value survives a round trip.
        return Asn1Codec.fromNamedObject("BasicConstraints", new Object[] {
            pathLen == -1 ? null : Boolean.TRUE,
                pathLen == -1 || pathLen == Integer.MAX_VALUE ? null : pathLen    
        });
    }


    /**
     * Parses each AccessDescription's encoded bytes, from offset 0, back into a node of the named
     * definition. The SEQUENCE OF is then built from nodes, not raw bytes. An empty list yields an
     * empty sequence. Most list encoders below follow this same pattern with a different element
     * definition.
     */
    private static DerNode encodeSubjectInfoAccess(List<AccessDescription> accessDescriptions)
    {
        Object[] values = new Object[accessDescriptions.size()];

        for (int i = 0; i < accessDescriptions.size(); i++)
        {
            values[i] = Asn1Codec.decodeNamedBytesAt("AccessDescription",
                accessDescriptions.get(i).getEncoded(), 0);
        }

        return Asn1Codec.fromNamedObject("SubjectInfoAccessSyntax", values);
    }


    /**
     * Builds the element list exactly as encodeFreshestCrl does; only the outer definition name
     * differs.
     */
    private static DerNode encodeCrlDistributionPoints(List<DistributionPoint> crlDistributionPoints)
    {
        Object[] values = new Object[crlDistributionPoints.size()];

        for (int i = 0; i < crlDistributionPoints.size(); i++)
        {
            values[i] = Asn1Codec.decodeNamedBytesAt("DistributionPoint",
                crlDistributionPoints.get(i).getEncoded(), 0);
        }

        return Asn1Codec.fromNamedObject("CRLDistributionPoints", values);
    }


    /**
     * Each Attribute is parsed back from its own encoding; decodeSubjectDirectoryAttributes turns
     * these nodes back into Attribute objects.
     */
    private static DerNode encodeSubjectDirectoryAttributes(List<Attribute> subjectDirectoryAttributes)
    {
        Object[] values = new Object[subjectDirectoryAttributes.size()];

        for (int i = 0; i < subjectDirectoryAttributes.size(); i++)
        {
            values[i] = Asn1Codec.decodeNamedBytesAt("Attribute",
                subjectDirectoryAttributes.get(i).getEncoded(), 0);
        }

        return Asn1Codec.fromNamedObject("SubjectDirectoryAttributes", values);
    }


    /**
     * Passes OIDs in their string form, not as nodes, leaving the conversion to Asn1Codec.
     * decodeExtendedKeyUsage rebuilds ObjectIDs from each child node's string form.
     */
    private static DerNode encodeExtKeyUsage(List<ObjectID> extKeyUsages)
    {
        Object[] values = new Object[extKeyUsages.size()];

        for (int i = 0; i < extKeyUsages.size(); i++)
        {
            values[i] = extKeyUsages.get(i).toString();
        }

        return Asn1Codec.fromNamedObject("ExtKeyUsageSyntax", values);
    }


    /**
     * Shared by encodeExtensions and encodeCrlExtensions, so a change here alters both certificate
     * and CRL output.
     */
    private static DerNode encodeFreshestCrl(List<DistributionPoint> freshestCRLs)
    {
        Object[] values = new Object[freshestCRLs.size()];

        for (int i = 0; i < freshestCRLs.size(); i++)
        {
            values[i] = Asn1Codec.decodeNamedBytesAt("DistributionPoint",
                freshestCRLs.get(i).getEncoded(), 0);
        }

        return Asn1Codec.fromNamedObject("FreshestCRL", values);
    }


    /**
     * Shared by certificate and CRL encoding; uses the same GeneralName re-parsing as
     * encodeSubjectAltName and encodeCertificateIssuer.
     */
    private static DerNode encodeIssuerAltName(List<GeneralName> issuerAltNames)
    {
        Object[] values = new Object[issuerAltNames.size()];
        for (int i = 0; i < issuerAltNames.size(); i++)
        {
            values[i] = Asn1Codec.decodeNamedBytesAt("GeneralName",
                issuerAltNames.get(i).getEncoded(), 0);
        }
        return Asn1Codec.fromNamedObject("IssuerAltName", values);
    }

    /**
     * Same AccessDescription handling as encodeSubjectInfoAccess, under the authority access
     * definition; used for both certificates and CRLs.
     */
    private static DerNode encodeAuthorityInfoAccess(List<AccessDescription> authorityAccessInformation)
    {
        Object[] values = new Object[authorityAccessInformation.size()];

        for (int i = 0; i < authorityAccessInformation.size(); i++)
        {
            values[i] = Asn1Codec.decodeNamedBytesAt("AccessDescription",
                authorityAccessInformation.get(i).getEncoded(), 0);
        }

        return Asn1Codec.fromNamedObject("AuthorityInfoAccessSyntax", values);
    }


    /**
     * Inverse of decodeSubjectAltNames, which re-encodes each GeneralName node to DER bytes.
     */
    private static DerNode encodeSubjectAltName(List<GeneralName> generalNames)
    {
        Object[] values = new Object[generalNames.size()];
        for (int i = 0; i < generalNames.size(); i++)
        {
            values[i] = Asn1Codec.decodeNamedBytesAt("GeneralName",
                generalNames.get(i).getEncoded(), 0);
        }
        return Asn1Codec.fromNamedObject("SubjectAltName", values);
    }


    /**
     * Each inner list must hold at least two ObjectIDs. Index 0 and index 1 become the pair in
     * that order, and any further entries are ignored. A shorter inner list makes List.get throw.
     * decodePolicyMappings builds exactly two-element lists in the same order.
     */
    private static DerNode encodePolicyMappings(List<List<ObjectID>> list)
    {
        Object[][] values = new Object[list.size()][2];
        for (int i = 0; i < list.size(); i++)
        {
            List<ObjectID> mapping = list.get(i);
            values[i][0] = mapping.get(0).toString();
            values[i][1] = mapping.get(1).toString();
        }
        return Asn1Codec.fromNamedObject("PolicyMappings", values);
    }



    /**
     * Decoding routines
     */

    private static void decodeBasicConstraints(ExtensionContainer container,
                                               X509ExtensionRequestSpec spec,
                                               Set<KnownOids> remaining)
    {
        KnownOids extension = KnownOids.BASIC_CONSTRAINTS;
        DerNode extRaw = container.getParsedValue(extension);
        if (extRaw != null)
        {
            // An absent cA field (null) and an explicit false both leave pathLen at -1, so the two
            // shapes decode the same.
            AsnBoolean ca = (AsnBoolean) extRaw.getField("cA");
            int pathLen = -1;
            if (ca != null && ca.booleanValue())
            {
                IntegerValue iv = (IntegerValue) extRaw.getField("pathLenConstraint");
                // Only a CA reads the path length. If none is present, Integer.MAX_VALUE stands
                // for "no limit", matching encodeBasicConstraints. For example, cA TRUE with
                // pathLenConstraint 0 gives 0, and cA TRUE alone gives MAX_VALUE.
                pathLen = iv == null ? Integer.MAX_VALUE : iv.intValue();
            }                                   
            spec.setBasicConstraints(pathLen);
            // The OID is removed only when the value was present and handled, so
            // decodeOtherExtensions does not copy it a second time.
            remaining.remove(extension);
        }
    }


    private static DerNode encodePolicyConstraints(int inhibitPolicyMapping, int requireExplicitPolicy)
    {
        // The sequence puts requireExplicitPolicy first even though the parameters come in the
        // other order. For example, inhibitPolicyMapping 2 with requireExplicitPolicy -1 encodes
        // as {null, 2}. decodePolicyConstraints reads child 0 as require and child 1 as inhibit.
        return Asn1Codec.fromNamedObject("PolicyConstraints", new Object[] {
            requireExplicitPolicy == -1 ? null : requireExplicitPolicy,
                inhibitPolicyMapping == -1 ? null : inhibitPolicyMapping
        });
    }


    private static void decodePolicyMappings(ExtensionContainer container,
                                             X509ExtensionRequestSpec spec,
                                             Set<KnownOids> remaining)
    {
        KnownOids extension = KnownOids.POLICY_MAPPINGS;
        DerNode extRaw = container.getParsedValue(extension);
        if (extRaw != null)
        {
            List<List<ObjectID>> toList = new ArrayList<List<ObjectID>>();
            // Every child is one mapping pair. Its first and second children become list positions
            // 0 and 1, the layout that encodePolicyMappings expects.
            for (int i = 0; i < extRaw.getChildCount(); i++)
            {
                DerNode mapping = extRaw.getChild(i);
                List<ObjectID> mapList = new ArrayList<ObjectID>(2);
                mapList.add(0, new ObjectID(mapping.getChild(0).toString()));
                mapList.add(1, new ObjectID(mapping.getChild(1).toString()));
                toList.add(mapList);
            }
            spec.setPolicyMappings(toList);
            remaining.remove(extension);
        }
    }


    private static void decodeCertificatePolicies(ExtensionContainer container,
                                                  X509ExtensionRequestSpec spec,
                                                  Set<KnownOids> remaining)
    {
        KnownOids extension = KnownOids.CERTIFICATE_POLICIES;
        DerNode extRaw = container.getParsedValue(extension);
        if (extRaw != null)
        {
            // A HashMap keeps no order, and a repeated policy OID keeps only its last entry.
            // Re-encoding through encodeCertificatePolicies can therefore change the order of the
            // policies.
            Map<ObjectID, List<PolicyQualifierInfo>> certPolicies = new HashMap<ObjectID, List<PolicyQualifierInfo>>();
            for (int i = 0; i < extRaw.getChildCount(); i++)
            {
                DerNode policyInfo = extRaw.getChild(i);
                ObjectIdentifier policyOID = (ObjectIdentifier) policyInfo.getChild(0);
                DerNode qualInfo = policyInfo.getChild(1);
                // A policy with no qualifier child is stored with a null value.
                // encodeCertificatePolicies turns that null back into an omitted qualifier field,
                // which differs from an empty list.
                if (qualInfo == null)
                {
                    certPolicies.put(new ObjectID(policyOID.toString()), null);
                }
                else
                {
                    List<PolicyQualifierInfo> resultList = new ArrayList<PolicyQualifierInfo>();
                    for (int j = 0; j < qualInfo.getChildCount(); j++)
                    {
                        try
                        {
                            // PolicyQualifierInfo is built from DER bytes, so each qualifier node
                            // is encoded again first. An IOException from that constructor becomes
                            // an Asn1Exception, which decodeExtensions turns into a
                            // CertRequestException.
                            byte[] qualdata = Asn1Codec.encodeDer(qualInfo.getChild(j));
                            resultList.add(new PolicyQualifierInfo(qualdata));
                        }
                        catch (IOException e)
                        {
                            throw new Asn1Exception("Invalid encoding of PolicyQualifierInfo", e);
                        }
                    }
                    certPolicies.put(new ObjectID(policyOID.toString()), resultList);
                }
            }
            spec.setCertificatePolicies(certPolicies);
            remaining.remove(extension);
        }
    }


    private static void decodeSubjectDirectoryAttributes(ExtensionContainer container,
                                                         X509ExtensionRequestSpec spec,
                                                         Set<KnownOids> remaining)
    {
        KnownOids extension = KnownOids.SUBJECT_DIRECTORY_ATTRIBUTES;
        DerNode extRaw = container.getParsedValue(extension);
        if (extRaw != null)
        {
            List<Attribute> resultList = new ArrayList<Attribute>();
            DirectoryAttribute attrValue;
            DerNode attrSerial;
            for (int i = 0; i < extRaw.getChildCount(); i++)
            {
                attrSerial = extRaw.getChild(i);
                attrValue = new DirectoryAttribute(attrSerial, false);
                // The attribute type's OID is converted through its string form into an ObjectID,
                // and the values are passed on as getValues returns them.
                resultList.add(new Attribute(new ObjectID(attrValue.getType().getOid().toString()),
                    attrValue.getValues()));
            }
            spec.setSubjectDirectoryAttributes(resultList);
            remaining.remove(extension);
        }
    }


    private static void decodeSubjectAltNames(ExtensionContainer container,
                                              X509ExtensionRequestSpec spec,
                                              Set<KnownOids> remaining)
    {
        KnownOids extension = KnownOids.SUBJECT_ALT_NAME;
        DerNode extRaw = container.getParsedValue(extension);
        if (extRaw != null)
        {
            List<GeneralName> gnList = new ArrayList<GeneralName>();
            for (int i = 0; i < extRaw.getChildCount(); i++)
            {
                DerNode gnEntry = extRaw.getChild(i);
                // GeneralName is built from encoded bytes, so each child node is turned back into
                // DER first.
                gnList.add(new GeneralName(Asn1Codec.encodeDer(gnEntry)));
            }
            spec.setSubjectAlternativeNames(gnList);
            remaining.remove(extension);
        }
    }


    private static void decodeNameConstraints(ExtensionContainer container,
                                              X509ExtensionRequestSpec spec,
                                              Set<KnownOids> remaining)
    {
        KnownOids extension = KnownOids.NAME_CONSTRAINTS;
        DerNode extRaw = container.getParsedValue(extension);
        if (extRaw != null)
        {
            List<GeneralSubtree> permitted = new ArrayList<GeneralSubtree>();
            List<GeneralSubtree> excluded = new ArrayList<GeneralSubtree>();

            // Child 0 holds the permitted subtrees and child 1 the excluded ones, and either may
            // be null. A missing side leaves its list empty. The encoders treat an empty list as
            // "not present", so the result round-trips.
            DerNode nsPermitted = extRaw.getChild(0);
            if (nsPermitted != null)
            {
                for (int i = 0; i < nsPermitted.getChildCount(); i++)
                {
                    DerNode subtreeNode = nsPermitted.getChild(i);
                    DerNode base = subtreeNode.getChild(0);
                    IntegerValue minimum = (IntegerValue) subtreeNode.getChild(1);
                    IntegerValue maximum = (IntegerValue) subtreeNode.getChild(2);

                    // Defaults stand in for absent bounds: minimum 0 and maximum -1. For example,
                    // a subtree with no minimum and maximum 5 becomes GeneralSubtree(base, 0, 5).
                    // encodeGeneralSubtrees maps 0 and -1 back to omitted fields.
                    int min = minimum == null ? 0 : minimum.intValue();
                    int max = maximum == null ? -1 : maximum.intValue();

                    permitted.add(new GeneralSubtree(new GeneralName(Asn1Codec.encodeDer(base)), min, max));
                }
            }

            DerNode nsExcluded = extRaw.getChild(1);
            if (nsExcluded != null)
            {
                for (int i = 0; i < nsExcluded.getChildCount(); i++)
                {
                    DerNode subtreeNode = nsExcluded.getChild(i);
                    DerNode base = subtreeNode.getChild(0);
                    IntegerValue minimum = (IntegerValue) subtreeNode.getChild(1);
                    IntegerValue maximum = (IntegerValue) subtreeNode.getChild(2);

                    // Same default handling as for the permitted subtrees above.
                    int min = minimum == null ? 0 : minimum.intValue();
                    int max = maximum == null ? -1 : maximum.intValue();

                    excluded.add(new GeneralSubtree(new GeneralName(Asn1Codec.encodeDer(base)), min, max));
                }
            }

            spec.setNameConstraints(permitted, excluded);
            remaining.remove(extension);
        }
    }


    private static void decodeExtendedKeyUsage(ExtensionContainer container,
                                               X509ExtensionRequestSpec spec,
                                               Set<KnownOids> remaining)
    {
        KnownOids extension = KnownOids.EXTENDED_KEY_USAGE;
        DerNode extRaw = container.getParsedValue(extension);
        if (extRaw != null)
        {
            List<ObjectID> resultList = new ArrayList<ObjectID>();
            DerNode etkuNode;
            for (int i = 0; i < extRaw.getChildCount(); i++)
            {
                etkuNode = extRaw.getChild(i);
                // Each child's string form is taken as the OID; this mirrors encodeExtKeyUsage,
                // which writes OIDs as strings.
                resultList.add(new ObjectID(etkuNode.toString()));
            }
            spec.setExtendedKeyUsage(resultList);
            remaining.remove(extension);
        }
    }


    private static void decodeKeyUsage(ExtensionContainer container,
                                       X509ExtensionRequestSpec spec,
                                       Set<KnownOids> remaining)
    {
        KnownOids extension = KnownOids.KEY_USAGE;
        DerNode extRaw = container.getParsedValue(extension);
        if (extRaw != null)
        {
            // The parsed value itself is the bit string, so it is cast directly rather than read
            // through a named field.
            boolean[] rbits = ((AsnBitString) extRaw).getBits();

            // Pad short bit strings to the full key usage length
            boolean[] bits;
            // A shorter array is copied into a zero-filled array of KEY_USAGE_BITS entries. For
            // example, a 2-bit value {true, false} becomes 9 flags with the last seven false. A
            // longer array is passed through as the same object.
            if (rbits.length < KEY_USAGE_BITS)
            {
                bits = new boolean[KEY_USAGE_BITS];
                System.arraycopy(rbits, 0, bits, 0, rbits.length);
            }
            else
            {
                bits = rbits;
            }

            spec.setKeyUsage(bits);
            remaining.remove(extension);
        }
    }


    private static void decodePolicyConstraints(ExtensionContainer container,
                                                X509ExtensionRequestSpec spec,
                                                Set<KnownOids> remaining)
    {
        KnownOids extension = KnownOids.POLICY_CONSTRAINTS;
        DerNode extRaw = container.getParsedValue(extension);
        if (extRaw != null)
        {
            IntegerValue requireExplicitPolicy = (IntegerValue) extRaw.getChild(0);
            IntegerValue inhibitPolicyMapping = (IntegerValue) extRaw.getChild(1);
            // There are four cases: both values present, only inhibit, only require, or neither. A
            // missing value is passed as -1, the sentinel the encoders test. setPolicyConstraints
            // takes require first; for example, only inhibit = 1 calls setPolicyConstraints(-1,
            // 1).
            if (requireExplicitPolicy != null && inhibitPolicyMapping != null)
            {
                spec.setPolicyConstraints(requireExplicitPolicy.intValue(), inhibitPolicyMapping.intValue());
            }
            else if (inhibitPolicyMapping != null)
            {
                spec.setPolicyConstraints(-1, inhibitPolicyMapping.intValue());
            }
            else if (requireExplicitPolicy != null)
            {
                spec.setPolicyConstraints(requireExplicitPolicy.intValue(), -1);
            }
            // The OID is removed even when neither field was present and nothing was set, so an
            // empty PolicyConstraints is not copied into the other extensions.
            remaining.remove(extension);
        }
    }


    private static void decodeInhibitAnyPolicy(ExtensionContainer container,
                                               X509ExtensionRequestSpec spec,
                                               Set<KnownOids> remaining)
    {
        KnownOids extension = KnownOids.INHIBIT_ANY_POLICY;
        DerNode extRaw = container.getParsedValue(extension);
        if (extRaw != null)
        {
            // The parsed value is the INTEGER itself, with no wrapping sequence, so the value is
            // read straight from the cast.
            IntegerValue skipCerts = (IntegerValue) extRaw;
            spec.setInhibitAnyPolicy(skipCerts.intValue());
            remaining.remove(extension);
        }
    }


    /**
     * Encode general subtrees
     */

    private static Object[] encodeGeneralSubtrees(List<GeneralSubtree> nameConstraints) {
        // Builds one {base, minimum, maximum} triple per subtree, in GeneralSubtree order. The
        // base is re-parsed from its GeneralName encoding. The default bounds 0 and -1 become null
        // so those fields are left out. For example, min 0 and max 5 give {base, null, 5}.
        Object[] generalSubtree = new Object[nameConstraints.size()];
        for (int i = 0; i < nameConstraints.size(); i++) {
            GeneralSubtree subtree = nameConstraints.get(i);
            GeneralName base = subtree.getBase();
            Integer min = subtree.getMinimum() != 0 ? subtree.getMinimum() : null;
            Integer max = subtree.getMaximum() != -1 ? subtree.getMaximum() : null;

            generalSubtree[i] = new Object[] {
              Asn1Codec.decodeNamedBytesAt("GeneralName", base.getEncoded(), 0),
                min,
                    max
            };
        }
        return generalSubtree;
    }


    /**
     * Top level encode and decode routines
     */

    private static DerNode encodeNonCriticalExtension(KnownOids oid, DerNode value) {
        // The critical field is always null, and the value's DER bytes fill the third field. Only
        // encodeRequestExtensions uses this method, so request extensions never carry a critical
        // flag, whatever the spec holds.
        return Asn1Codec.fromNamedObject("Extension", new Object[] {
            oid.getObjectId(),
                null,
                Asn1Codec.encodeDer(value)
        });
    }


    /**
     * A non-critical extension passes null rather than Boolean.FALSE, the same way other optional
     * fields in this file are left out by passing null.
     */
    private static DerNode encodeExtension(KnownOids oid, boolean critical, DerNode value) {
        ObjectIdentifier other = oid.getObjectId();
        if (!critical) {
            return Asn1Codec.fromNamedObject("Extension", new Object[] {
              other, null, Asn1Codec.encodeDer(value)});
        } else {
            return Asn1Codec.fromNamedObject("Extension", new Object[] {
              other, Boolean.TRUE, Asn1Codec.encodeDer(value)});
        }
    }

    /**
     * The order of the checks below sets the order of the Extensions sequence. A field counts as
     * unset when an int is -1, a list or map is null, or both name constraint lists are empty.
     * Other extensions are appended last, unchanged, with no check against the known OIDs above.
     */
    public static DerNode encodeRequestExtensions(X509ExtensionRequestSpec spec)
    {
        List<DerNode> extSet = new ArrayList<DerNode>();

        if (spec.isBasicConstraintsSpecified())
        {
            DerNode encoded = encodeBasicConstraints(spec.getBasicConstraints());
            extSet.add(encodeNonCriticalExtension(KnownOids.BASIC_CONSTRAINTS, encoded));
        }

        // -1 means no inhibitAnyPolicy; any other value, including 0, is encoded.
        if (spec.getInhibitAnyPolicy() != -1)
        {
            DerNode encoded = Asn1Codec.fromNamedObject("InhibitAnyPolicy", Integer.valueOf(spec.getInhibitAnyPolicy()));
            extSet.add(encodeNonCriticalExtension(KnownOids.INHIBIT_ANY_POLICY, encoded));
        }

        // Either value alone triggers the extension; the unset one is passed as -1 and left out by
        // encodePolicyConstraints.
        if (spec.getInhibitPolicyMapping() != -1 || spec.getRequireExplicitPolicy() != -1)
        {
            DerNode encoded = encodePolicyConstraints(spec.getInhibitPolicyMapping(), spec.getRequireExplicitPolicy());
            extSet.add(encodeNonCriticalExtension(KnownOids.POLICY_CONSTRAINTS, encoded));
        }

        if (spec.getPolicyMappings() != null)
        {
            DerNode encoded = encodePolicyMappings(spec.getPolicyMappings());
            extSet.add(encodeNonCriticalExtension(KnownOids.POLICY_MAPPINGS, encoded));
        }

        if (spec.getCertificatePolicies() != null)
        {
            DerNode encoded = encodeCertificatePolicies(spec.getCertificatePolicies());
            extSet.add(encodeNonCriticalExtension(KnownOids.CERTIFICATE_POLICIES, encoded));
        }

        if (spec.getExtendedKeyUsage() != null)
        {
            DerNode encoded = encodeExtKeyUsage(spec.getExtendedKeyUsage());
            extSet.add(encodeNonCriticalExtension(KnownOids.EXTENDED_KEY_USAGE, encoded));
        }

        boolean[] bits = spec.getKeyUsage();
        if (bits != null)
        {
            DerNode encoded = Asn1Codec.fromNamedObject("KeyUsage", bits);
            extSet.add(encodeNonCriticalExtension(KnownOids.KEY_USAGE, encoded));
        }

        // Both name constraint getters must return non-null lists, because isEmpty is called on
        // them directly.
        if (!spec.getNameConstraintsExcluded().isEmpty() || !spec.getNameConstraintsPermitted().isEmpty())
        {
            DerNode encoded = encodeNameConstraints(spec.getNameConstraintsPermitted(), spec.getNameConstraintsExcluded());
            extSet.add(encodeNonCriticalExtension(KnownOids.NAME_CONSTRAINTS, encoded));
        }

        if (spec.getSubjectAlternativeNames() != null)
        {
            DerNode encoded = encodeSubjectAltName(spec.getSubjectAlternativeNames());
            extSet.add(encodeNonCriticalExtension(KnownOids.SUBJECT_ALT_NAME, encoded));
        }

        List<Attribute> v = spec.getSubjectDirectoryAttributes();
        if (v  != null)
        {
            DerNode encoded = encodeSubjectDirectoryAttributes(v);
            extSet.add(encodeNonCriticalExtension(KnownOids.SUBJECT_DIRECTORY_ATTRIBUTES, encoded));
        }

        // Each stored entry is a full Extension encoding. Parsing it as "Extension" keeps its own
        // OID and critical flag, as saved by decodeOtherExtensions.
        List<byte[]> other = spec.getOtherExtensions();
        if (other != null)
        {
            for (byte[] ext : other)
            {
                DerNode der = Asn1Codec.decodeNamedBytesAt("Extension", ext, 0);
                extSet.add(der);
            }
        }

        return Asn1Codec.fromNamedObject("Extensions", extSet);
    }


    /**
     * Marks each extension critical only when its ObjectID appears in getCriticalExtOIDS, so that
     * set must not be null. Key usage comes first here, unlike in encodeRequestExtensions. This
     * method also covers the key identifier, issuer name, CRL point and access extensions that the
     * request encoder has no branch for.
     */
    public static DerNode encodeExtensions(X509ExtensionSpec spec)
    {
        DerNode encoded;
        List<DerNode> extSet = new ArrayList<DerNode>();
        Set<ObjectID> criticalExtOIDS = spec.getCriticalExtOIDS();

        boolean[] bits = spec.getKeyUsage();
        if (bits != null) {
            encoded = Asn1Codec.fromNamedObject("KeyUsage", bits);
            extSet.add(encodeExtension(KnownOids.KEY_USAGE,
                criticalExtOIDS.contains(ObjectID.KEY_USAGE_EXTN), encoded));
        }

        if (spec.isBasicConstraintsSpecified()) {
            encoded = encodeBasicConstraints(spec.getBasicConstraints());
            extSet.add(encodeExtension(KnownOids.BASIC_CONSTRAINTS,
                criticalExtOIDS.contains(ObjectID.BASIC_CONSTRAINTS_EXTN), encoded));
        }

        if (spec.getInhibitAnyPolicy() != -1) {
            encoded = Asn1Codec.fromNamedObject("InhibitAnyPolicy", Integer.valueOf(spec.getInhibitAnyPolicy()));
            extSet.add(encodeExtension(KnownOids.INHIBIT_ANY_POLICY,
                criticalExtOIDS.contains(ObjectID.INHIBIT_ANY_POLICY_EXTN), encoded));
        }

        if (spec.getInhibitPolicyMapping() != -1 || spec.getRequireExplicitPolicy() != -1) {
            encoded = encodePolicyConstraints(spec.getInhibitPolicyMapping(), spec.getRequireExplicitPolicy());
            extSet.add(encodeExtension(KnownOids.POLICY_CONSTRAINTS,
                criticalExtOIDS.contains(ObjectID.POLICY_CONSTRAINTS_EXTN), encoded));
        }

        if (spec.getPolicyMappings() != null) {
            encoded = encodePolicyMappings(spec.getPolicyMappings());
            extSet.add(encodeExtension(KnownOids.POLICY_MAPPINGS,
                criticalExtOIDS.contains(ObjectID.POLICY_MAPPINGS_EXTN), encoded));
        }

        if (spec.getCertificatePolicies() != null) {
            encoded = encodeCertificatePolicies(spec.getCertificatePolicies());
            extSet.add(encodeExtension(KnownOids.CERTIFICATE_POLICIES,
                criticalExtOIDS.contains(ObjectID.CERT_POLICIES_EXTN), encoded));
        }

        if (spec.getExtendedKeyUsage() != null) {
            encoded = encodeExtKeyUsage(spec.getExtendedKeyUsage());
            extSet.add(encodeExtension(KnownOids.EXTENDED_KEY_USAGE,
                criticalExtOIDS.contains(ObjectID.EXTENDED_KEY_USAGE_EXTN), encoded));
        }

        if (!spec.getNameConstraintsExcluded().isEmpty() || !spec.getNameConstraintsPermitted().isEmpty()) {
            encoded = encodeNameConstraints(spec.getNameConstraintsPermitted(), spec.getNameConstraintsExcluded());
            extSet.add(encodeExtension(KnownOids.NAME_CONSTRAINTS,
                criticalExtOIDS.contains(ObjectID.NAME_CONSTRAINTS_EXTN), encoded));
        }

        if (spec.getSubjectAlternativeNames() != null) {
            encoded = encodeSubjectAltName(spec.getSubjectAlternativeNames());
            extSet.add(encodeExtension(KnownOids.SUBJECT_ALT_NAME,
                criticalExtOIDS.contains(ObjectID.SUBJECT_ALT_NAME_EXTN), encoded));
        }

        List<Attribute> v = spec.getSubjectDirectoryAttributes();
        if (v  != null) {
            encoded = encodeSubjectDirectoryAttributes(v);
            extSet.add(encodeExtension(KnownOids.SUBJECT_DIRECTORY_ATTRIBUTES,
                criticalExtOIDS.contains(ObjectID.SUBJECT_DIR_ATTR_EXTN), encoded));
        }

        if (spec.getAuthorityKeyIdentifier() != null) {
            // The authority key identifier supplies its own node through getASN1Value, so no named
            // definition is applied here.
            extSet.add(encodeExtension(KnownOids.AUTHORITY_KEY_ID,
                criticalExtOIDS.contains(ObjectID.AUTH_KEY_ID_EXTN),
                    spec.getAuthorityKeyIdentifier().getASN1Value()));
        }

        if (spec.getSubjectKeyIdentifier() != null) {
            encoded = Asn1Codec.fromNamedObject("SubjectKeyIdentifier", (Object) spec.getSubjectKeyIdentifier());
            extSet.add(encodeExtension(KnownOids.SUBJECT_KEY_ID,
                criticalExtOIDS.contains(ObjectID.SUBJECT_KEY_ID_EXTN), encoded));
        }

        if (spec.getIssuerAlternativeNames() != null) {
            encoded = encodeIssuerAltName(spec.getIssuerAlternativeNames());
            extSet.add(encodeExtension(KnownOids.ISSUER_ALT_NAME,
                criticalExtOIDS.contains(ObjectID.ISSUER_ALT_NAME_EXTN), encoded));
        }

        if (spec.getCrlDistributionPoint() != null) {
            encoded = encodeCrlDistributionPoints(spec.getCrlDistributionPoint());
            extSet.add(encodeExtension(KnownOids.CRL_DISTRIBUTION_POINTS,
                criticalExtOIDS.contains(ObjectID.CRL_DIST_POINTS_EXTN), encoded));
        }

        if (spec.getFreshestCRL() != null) {
            encoded = encodeFreshestCrl(spec.getFreshestCRL());
            extSet.add(encodeExtension(KnownOids.FRESHEST_CRL,
                criticalExtOIDS.contains(ObjectID.FRESHEST_CRL_EXTN), encoded));
        }

        if (spec.getAuthorityAccessInformation() != null) {
            encoded = encodeAuthorityInfoAccess(spec.getAuthorityAccessInformation());
            extSet.add(encodeExtension(KnownOids.AUTHORITY_INFO_ACCESS,
                criticalExtOIDS.contains(ObjectID.AUTH_INFO_ACCESS_EXTN), encoded));
        }

        if (spec.getSubjectAccessInformation() != null) {
            encoded = encodeSubjectInfoAccess(spec.getSubjectAccessInformation());
            extSet.add(encodeExtension(KnownOids.SUBJECT_INFO_ACCESS,
                criticalExtOIDS.contains(ObjectID.SUBJECT_INFO_ACCESS_EXTN), encoded));
        }

        List<byte[]> other = spec.getOtherExtensions();
        if (other != null) {
            for (byte[] ext : other) {
                DerNode der = Asn1Codec.decodeNamedBytesAt("Extension", ext, 0);
                extSet.add(der);
            }
        }

        return Asn1Codec.fromNamedObject("Extensions", extSet);
    }

    /**
     * Handles only invalidity date, reason and certificate issuer, each marked critical by the
     * same OID-set lookup, then appends other extensions.
     */
    public static DerNode encodeCrlEntryExtensions(X509CRLEntryExtensionSpec spec)
    {
        List<DerNode> extSet = new ArrayList<DerNode>();
        DerNode encoded;
        Set<ObjectID> criticalExtOIDS = spec.getCriticalExtOIDS();

        if (spec.getInvalidityDate() != null) {
            // The date is wrapped directly as a GeneralizedTime node rather than through a named
            // definition.
            encoded = new GeneralizedTime(spec.getInvalidityDate());
            extSet.add(encodeExtension(KnownOids.INVALIDITY_DATE,
                criticalExtOIDS.contains(ObjectID.INVALIDITY_DATE_EXTN), encoded));
        }

        // -1 means no reason is set; any other code is encoded through the "CRLReason" definition.
        if (spec.getCRLReason() != -1) {
            encoded = Asn1Codec.fromNamedObject("CRLReason", Integer.valueOf(spec.getCRLReason()));
            extSet.add(encodeExtension(KnownOids.CRL_REASON,
                criticalExtOIDS.contains(ObjectID.REASON_EXTN), encoded));
        }

        if (spec.getCertificateIssuers() != null) {
            encoded = encodeCertificateIssuer(spec.getCertificateIssuers());
            extSet.add(encodeExtension(KnownOids.CERTIFICATE_ISSUER,
                criticalExtOIDS.contains(ObjectID.CERT_ISSUER_EXTN), encoded));
        }

        List<byte[]> other = spec.getOtherExtensions();
        if (other != null) {
            for (byte[] ext : other) {
                DerNode der = Asn1Codec.decodeNamedBytesAt("Extension", ext, 0);
                extSet.add(der);
            }
        }

        return Asn1Codec.fromNamedObject("Extensions", extSet);
    }

    /**
     * Builds CRL-level extensions in a fixed order. The authority key identifier and the issuing
     * distribution point provide their own nodes. The remaining values go through named
     * definitions or the shared list encoders.
     */
    public static DerNode encodeCrlExtensions(X509CRLExtensionSpec spec)
    {
        DerNode encoded;
        List<DerNode> extSet = new ArrayList<DerNode>();
        Set<ObjectID> criticalExtOIDS = spec.getCriticalExtOIDS();


        if (spec.getAuthKeyId() != null) {
            encoded = spec.getAuthKeyId().getASN1Value();
            extSet.add(encodeExtension(KnownOids.AUTHORITY_KEY_ID,
                criticalExtOIDS.contains(ObjectID.AUTH_KEY_ID_EXTN), encoded));
        }

        if (spec.getBaseCRLNumber() != null) {
            // The base CRL number is the value of the delta CRL indicator extension.
            encoded = Asn1Codec.fromNamedObject("BaseCRLNumber", spec.getBaseCRLNumber());
            extSet.add(encodeExtension(KnownOids.DELTA_CRL_INDICATOR,
                criticalExtOIDS.contains(ObjectID.DELTA_CRL_INDICATOR_EXTN), encoded));
        }

        if (spec.getCRLNumber() != null) {
            encoded = Asn1Codec.fromNamedObject("CRLNumber", spec.getCRLNumber());
            extSet.add(encodeExtension(KnownOids.CRL_NUMBER,
                criticalExtOIDS.contains(ObjectID.CRL_NUMBER_EXTN), encoded));
        }

        if (spec.getFreshestCRL() != null) {
            encoded = encodeFreshestCrl(spec.getFreshestCRL());
            extSet.add(encodeExtension(KnownOids.FRESHEST_CRL,
                criticalExtOIDS.contains(ObjectID.FRESHEST_CRL_EXTN), encoded));
        }

        if (spec.getAuthorityAccessInformation() != null) {
            encoded = encodeAuthorityInfoAccess(spec.getAuthorityAccessInformation());
            extSet.add(encodeExtension(KnownOids.AUTHORITY_INFO_ACCESS,
                criticalExtOIDS.contains(ObjectID.AUTH_INFO_ACCESS_EXTN), encoded));
        }

        if (spec.getIssuerAlternativeNames() != null) {
            encoded = encodeIssuerAltName(spec.getIssuerAlternativeNames());
            extSet.add(encodeExtension(KnownOids.ISSUER_ALT_NAME,
                criticalExtOIDS.contains(ObjectID.ISSUER_ALT_NAME_EXTN), encoded));
        }

        if (spec.getIssuingDistributionPoint() != null) {
            encoded = spec.getIssuingDistributionPoint().getASN1Value();
            extSet.add(encodeExtension(KnownOids.ISSUING_DISTRIBUTION_POINT,
                criticalExtOIDS.contains(ObjectID.ISSUING_DIST_POINT_EXTN), encoded));
        }

        List<byte[]> other = spec.getOtherExtensions();
        if (other != null) {
            for (byte[] ext : other) {
                DerNode der = Asn1Codec.decodeNamedBytesAt("Extension", ext, 0);
                extSet.add(der);
            }
        }

        return Asn1Codec.fromNamedObject("Extensions", extSet);
    }


    /**
     * Same GeneralName re-parsing as the alternative name encoders, under the certificate issuer
     * definition.
     */
    private static DerNode encodeCertificateIssuer(List<GeneralName> certificateIssuers) {
        Object[] values = new Object[certificateIssuers.size()];
        for (int i = 0; i < certificateIssuers.size(); i++) {
            values[i] = Asn1Codec.decodeNamedBytesAt("GeneralName",
                certificateIssuers.get(i).getEncoded(), 0);
        }
        return Asn1Codec.fromNamedObject("CertificateIssuer", values);
    }

    /**
     * An empty list becomes null, which leaves that side of NameConstraints out. Callers invoke
     * this only when at least one list is non-empty, so the result always has some content.
     */
    private static DerNode encodeNameConstraints(List<GeneralSubtree> permited,
                                                 List<GeneralSubtree> excluded)
    {
        Object[] permited_values = null;
        Object[] excluded_values = null;

        if (!permited.isEmpty()) {
            permited_values = encodeGeneralSubtrees(permited);
        }

        if (!excluded.isEmpty()) {
            excluded_values = encodeGeneralSubtrees(excluded);
        }
        return Asn1Codec.fromNamedObject("NameConstraints", new Object[] {
          permited_values, excluded_values
        });
    }

    /**
     * The map's keySet order sets the policy order. A null qualifier list leaves the qualifiers
     * out, while an empty list gives an empty qualifier sequence. The array is sized to the map,
     * and cnt fills it exactly once per key.
     */
    private static DerNode encodeCertificatePolicies(Map<ObjectID, List<PolicyQualifierInfo>> policies)
    {
        Object[] p = new Object[policies.size()];
        int cnt = 0;
        for (ObjectID oid : policies.keySet())
        {
            List<PolicyQualifierInfo> v = policies.get(oid);
            Object[] q = null;
            if (v != null) {
                q = new Object[v.size()];
                for (int j = 0; j < v.size(); j++) {
                    q[j] = Asn1Codec.decodeNamedBytesAt("PolicyQualifierInfo",
                        v.get(j).getEncoded(), 0);
                }
            }
            p[cnt++] = new Object[] {oid.toString(), q};
        }
        return Asn1Codec.fromNamedObject("CertificatePolicies", p);
    }

    /**
     * Builds a request spec from a parsed extension container. Any Asn1Exception raised while
     * decoding, including wrapped qualifier errors, becomes a CertRequestException with a fixed
     * message.
     */
    public static X509ExtensionRequestSpec decodeExtensions(ExtensionContainer exts) throws CertRequestException
    {
        X509ExtensionRequestSpec spec = new X509ExtensionRequestSpec();

        // All of these are removed when processed allowing us to gather
        // the leftovers as 'other'
        Set<KnownOids> remaining = new LinkedHashSet<KnownOids>(exts.getOids());

        // Process each known extension, stripping the OIDs handled
        try {
            decodeBasicConstraints(exts, spec, remaining);
            decodeInhibitAnyPolicy(exts, spec, remaining);
            decodePolicyConstraints(exts, spec, remaining);
            decodeKeyUsage(exts, spec, remaining);
            decodeExtendedKeyUsage(exts, spec, remaining);
            decodeNameConstraints(exts, spec, remaining);
            decodeSubjectAltNames(exts, spec, remaining);
            decodeSubjectDirectoryAttributes(exts, spec, remaining);
            decodeCertificatePolicies(exts, spec, remaining);
            decodePolicyMappings(exts, spec, remaining);

            // This call must stay last; run earlier, it would also copy extensions that a known
            // decoder handles later.
            decodeOtherExtensions(exts, spec, remaining);

        } catch (Asn1Exception e) {
            throw new CertRequestException("Invalid extension value encountered.");
        }
        return spec;
    }


    private static void decodeOtherExtensions(ExtensionContainer exts,
                                              X509ExtensionRequestSpec spec,
                                              Set<KnownOids> remaining)
    {
        // Every OID no decoder removed, such as key identifiers or CRL points, is kept as its full
        // encoded Extension. encodeRequestExtensions can re-add these unchanged. The lookup by
        // find relies on each remaining OID having come from this same container.
        for (KnownOids oid : remaining)
        {
            spec.addOtherExtension(exts.find(oid).getEncoded());
        }
    }

}
