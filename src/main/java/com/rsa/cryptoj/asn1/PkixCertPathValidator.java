/*
 * Validates an X.509 certificate path against each candidate trust anchor in turn, following the
 * PKIX basic path processing model. The path is reversed so that processing starts at the
 * certificate the anchor issued. Each certificate is checked for signature, validity, name
 * chaining, revocation, name constraints and policies. Per-anchor state lives in fields that
 * initialize resets and the per-certificate methods update in order: the working key and issuer
 * name, the policy tree, the permitted and excluded names, and the explicitPolicy,
 * inhibitAnyPolicy, policyMapping and maxPathLength counters. A failing step stores errorMessage
 * and returns false; validatePath then moves to the next anchor, and throws the last stored
 * message if every anchor fails.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jcp.CertPathWithOCSPParameters;
import com.rsa.jcp.OCSPParameters;
import com.rsa.jcp.OCSPWithRespondersParameters;
import com.rsa.jcp.OCSPWithResponseParameters;
import com.rsa.jsafe.provider.CRLDPParameters;
import com.rsa.jsafe.provider.CRLParameters;
import com.rsa.jsafe.provider.PKIXWithRevocationParameters;
import com.rsa.jsafe.provider.RevocationParameters;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertPathParameters;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.CertSelector;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.PKIXCertPathChecker;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.PolicyQualifierInfo;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

class PkixCertPathValidator extends BasePathValidator {
    private static final String anyPolicyMappingMessage = "Policy Mappings Certificate extension cannot contain anyPolicy.";
    /**
     * Subject name that the next certificate's issuer must equal. It starts as the anchor's name
     * and, after each intermediate, becomes that intermediate's subject.
     */
    private X500Principal workingIssuerName;
    /**
     * Number of non-self-issued intermediates still allowed. It starts at the path length and can
     * only be lowered, by one per non-self-issued CA and by each basic constraints path length
     * value.
     */
    private int maxPathLength;
    /**
     * Revocation settings resolved by validate. Their order is the order in which
     * processCertificate consults the checkers built from them.
     */
    private List<RevocationParameters> revocationParams;
    /**
     * Caller-supplied checkers taken from pkixParams. They are re-initialised for every anchor and
     * run on each certificate in checkRemainingExtensions.
     */
    private List<PKIXCertPathChecker> certPathCheckers;
    /**
     * The user-initial-policy set converted to OIDs. finishPolicyValidation intersects it with the
     * policy tree.
     */
    private Set<ObjectIdentifier> initialPolicies;
    /**
     * The certificate processed just before the current one, which is its issuer, or null for the
     * first certificate. The revocation checkers receive it.
     */
    private X509Certificate prevCert;
    /**
     * Extension OIDs of the current certificate that no step has handled yet. loadExtensions
     * refills both sets per certificate, and any critical entry left at the end makes that
     * certificate fail.
     */
    private Set<String> criticalExtensions;
    private Set<String> nonCriticalExtensions;
    /**
     * Becomes true when the anchor or a certificate marks name constraints critical. While true, a
     * name form that cannot be constrained aborts validation instead of being ignored.
     */
    private boolean criticalNameConstraints;
    /**
     * Key that verifies the current certificate's signature. It starts as the anchor's key, then
     * becomes each certificate's key with inherited parameters, and the final value is returned in
     * the result.
     */
    PublicKey workingPublicKey;
    PKIXParameters pkixParams;
    X509Certificate currentCert;
    /**
     * Valid policy tree with one level per certificate depth. It is rebuilt for every anchor, and
     * its root goes into the result.
     */
    private PolicyTree policyTree;
    /**
     * Permitted subtrees keyed by general name type number. The map starts empty for each anchor,
     * so every type is unrestricted until some constraint names it.
     */
    private Map<Integer, Set<DecodedGeneralName>> permittedNames;
    /**
     * Excluded subtrees keyed by type. initialize seeds an empty set for each constrainable type,
     * and names of any other type are never recorded.
     */
    private Map<Integer, Set<DecodedGeneralName>> excludedNames;
    /**
     * The three policy counters below count certificates left before their rule takes effect, and
     * 0 means the rule applies now. Each starts at 0 when the matching PKIXParameters flag is set,
     * otherwise at path length + 1.
     */
    private int explicitPolicy;
    private int inhibitAnyPolicy;
    private int policyMapping;
    /**
     * Optional CRL handed to every CRL-based revocation checker this validator creates.
     */
    final X509CRL crl;
    private final DebugLogger logger;
    static final String certStoreErrorMessage = "Error accessing CertStore.";
    public static final String revocationUnknownMessage = "Certificate revocation status unknown: ";
    private static final String invalidParametersMessage = "Parameters must be PKIXParameters or be CertPathWithOCSPParameters containing PKIXParameters";
    private static final String criticalExtensionsMessage = "Certificate contains critical extensions that could not be processed.";
    private static final String pathLengthMessage = "Path length constraint was violated.";
    private static final String expectedCaMessage = "Expected a CA certificate.";
    private static final String policyProcessingFailedMessage = "Policy processing failed.";

    /**
     * Only stores its arguments. Per-validation state is set up later, by validate, validatePath
     * and initialize.
     */
    PkixCertPathValidator(ProviderContext context, List<DeviceType> entries, X509CRL crl) {
        super(context, entries);
        this.crl = crl;
        this.logger = new DebugLogger();
    }

    /**
     * The set returned by CertUtil.getPolicies for the current certificate is what the name checks
     * use as its alternative names. The alt name extension is marked processed so it cannot fail
     * the final critical-extension check. Both the permitted and the excluded test must pass, and
     * an empty set makes the subject's email attributes subject to checking.
     */
    private boolean checkSubjectAlternativeNames() {
        Set<DecodedGeneralName> subjectNames = CertUtil.getPolicies(this.currentCert, true);
        removeProcessedExtension(KnownOids.SUBJECT_ALT_NAME);
        return checkSubjectAgainstNames(subjectNames) && checkSubjectNotExcluded(subjectNames);
    }

    /**
     * Each alt name whose type has a permitted set must match at least one entry of that set.
     * Types with no set pass. An empty set rejects every name of its type, and an empty input
     * returns true.
     */
    private boolean checkPermittedNames(Set<DecodedGeneralName> altNames) {
        for (DecodedGeneralName subjectName : altNames) {
            Set<DecodedGeneralName> constraintNames = this.permittedNames.get(Integer.valueOf(subjectName.getType()));
            if (constraintNames != null) {
                if (!containsMatch(subjectName, constraintNames)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the first set entry whose matchesConstraint accepts the given name, or null when
     * none does, which includes an empty set. The set entry is the receiver, so the argument is
     * the name being tested.
     */
    private DecodedGeneralName findMatchingConstraint(DecodedGeneralName constraintName, Set<DecodedGeneralName> constraintNames) {
        for (DecodedGeneralName constraintName2 : constraintNames) {
            if (constraintName2.matchesConstraint(constraintName)) {
                return constraintName2;
            }
        }
        return null;
    }

    /**
     * Parsing and marking processed happen together, so any step that reads an extension also
     * clears it from the pending sets, even when the certificate lacks it and null comes back.
     */
    private DerNode getExtensionNode(KnownOids oid) {
        DerNode node = CertUtil.parseExtension(this.currentCert, oid);
        removeProcessedExtension(oid);
        return node;
    }

    /**
     * Re-encodes each qualifier child to DER because PolicyQualifierInfo is built from encoded
     * bytes. A child that fails to encode is left out of the set. A null node yields an empty set,
     * which callers treat as "no qualifiers".
     */
    private Set<PolicyQualifierInfo> toPolicyQualifiers(DerNode node) {
        if (node == null) {
            return new HashSet<>();
        }
        Set<PolicyQualifierInfo> pqs = new HashSet<>();
        for (int i = 0; i < node.size(); i++) {
            DerNode pq = node.getChild(i);
            try {
                pqs.add(new PolicyQualifierInfo(Asn1Codec.encodeDer(pq)));
            } catch (IOException e) {
            }
        }
        return pqs;
    }

    /**
     * Fails as soon as any alt name matches an entry in its type's excluded set. Types absent from
     * the map exclude nothing.
     */
    private boolean checkExcludedNames(Set<DecodedGeneralName> altNames) {
        for (DecodedGeneralName subjectName : altNames) {
            Set<DecodedGeneralName> constraintNames = this.excludedNames.get(Integer.valueOf(subjectName.getType()));
            if (constraintNames != null) {
                if (containsMatch(subjectName, constraintNames)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Combines the certificate's key with the previous working key through inheritParameters. If a
     * SecurityException is raised and the certificate is an X509CertificateImpl, the overload
     * taking its TBS bytes is used instead. Otherwise the failure is rethrown as
     * InvalidKeyException, so callers only handle GeneralSecurityException.
     */
    private void updateWorkingPublicKey() throws GeneralSecurityException {
        try {
            this.workingPublicKey = inheritParameters(this.currentCert.getPublicKey(), this.workingPublicKey);
        } catch (SecurityException e) {
            X509Certificate x509Certificate = this.currentCert;
            if (x509Certificate instanceof X509CertificateImpl) {
                this.workingPublicKey = inheritParameters(X509CertificateImpl.Accessor.getTbsBytes((X509CertificateImpl) x509Certificate), this.workingPublicKey);
                return;
            }
            throw new InvalidKeyException(e.getMessage());
        }
    }

    /**
     * Wrap-up for the last certificate, called instead of prepareForNextCertificate. Validation
     * fails only when explicitPolicy has reached 0 and the tree is empty after being cut down to
     * the initial policies. For example, with explicit policy required the counter starts at 0, so
     * a leaf whose policies fall outside the initial set fails here.
     */
    private boolean finishPolicyValidation() {
        if (!isSelfIssued(this.currentCert)) {
            int i = this.explicitPolicy;
            if (i != 0) {
                this.explicitPolicy = i - 1;
            }
            if (DebugLogger.isEnabled()) {
                this.logger.log("decrementing explicitPolicy to " + this.explicitPolicy);
            }
        }
        DerNode policyConstraints = getExtensionNode(KnownOids.POLICY_CONSTRAINTS);
        if (policyConstraints != null) {
            DerNode explicitPolicyNode = policyConstraints.getChild(0);
            // The first child is read as requireExplicitPolicy. At the last certificate only the
            // value 0 changes anything, since any larger value would never be reached.
            if (explicitPolicyNode != null && ((IntegerValue) explicitPolicyNode).toInt() == 0) {
                this.explicitPolicy = 0;
                if (DebugLogger.isEnabled()) {
                    this.logger.log("setting explicitPolicy to 0");
                }
            }
        }
        String errorMsg = "Error constructing public key with inherited parameters";
        try {
            if (DebugLogger.isEnabled()) {
                this.logger.log("updating working public key");
            }
            // The final working key becomes the subject public key reported in the validator
            // result.
            updateWorkingPublicKey();
        } catch (GeneralSecurityException e) {
            this.errorMessage = errorMsg;
            return false;
        }
        // Passing true also clears the CA-only extensions. A critical one of those on the last
        // certificate therefore does not cause failure by itself.
        if (!checkRemainingExtensions(true)) {
            errorMsg = criticalExtensionsMessage;
        } else {
            if (DebugLogger.isEnabled()) {
                this.logger.log("Calculating the intersection of the validPolicyTree with the specified set of user-initial-policy");
            }
            this.policyTree.restrictPolicies(this.initialPolicies);
            // An empty tree is acceptable while explicitPolicy is still positive, because then no
            // acceptable policy is demanded.
            if (this.explicitPolicy <= 0 && this.policyTree.isEmpty()) {
                errorMsg = policyProcessingFailedMessage;
            } else {
                return true;
            }
        }
        this.errorMessage = errorMsg;
        return false;
    }

    /**
     * The subject DN is tested against excluded directory names first, then the alt names against
     * their excluded types.
     */
    private boolean checkSubjectNotExcluded(Set<DecodedGeneralName> altNames) {
        return isSubjectNotExcluded(this.currentCert.getSubjectX500Principal(), altNames.isEmpty()) && checkExcludedNames(altNames);
    }

    /**
     * Mirror of checkSubjectNotExcluded for the permitted subtrees. Both the DN check and the
     * alt-name check must succeed.
     */
    private boolean checkSubjectAgainstNames(Set<DecodedGeneralName> altNames) {
        return isSubjectPermitted(this.currentCert.getSubjectX500Principal(), altNames.isEmpty()) && checkPermittedNames(altNames);
    }

    /**
     * Used by createRevocationCheckers. It passes the validator's parameters, the path and the
     * optional CRL.
     */
    CrlRevocationChecker createCrlChecker(CertPath path, CRLParameters parameters) {
        return new CrlRevocationChecker(this.cryptoContext, this.providerEntries, this.pkixParams, parameters, path, this.crl);
    }

    OcspValidator createCrlDpChecker(CertPath path, CRLDPParameters parameters) {
        return new CrlDpRevocationChecker(this.cryptoContext, this.providerEntries, this.pkixParams, parameters, path, this.crl);
    }

    /**
     * Prepares state for the certificate after the one at the given depth (its 1-based index). The
     * order matters: policy mappings first; then the issuer name, key and name constraints; then
     * the counter decrements, applied before this certificate's own policy constraints and
     * inhibitAnyPolicy, so those values are not reduced by the certificate that carries them.
     * Basic constraints, key usage and leftover critical extensions come last.
     */
    private boolean prepareForNextCertificate(int depth) {
        DerNode policyMappings = getExtensionNode(KnownOids.POLICY_MAPPINGS);
        if (policyMappings != null) {
            if (DebugLogger.isEnabled()) {
                this.logger.log("checking policy mapping..");
                this.logger.log("ensuring that anyPolicy does not appear on issuerDomainPolicy or subjectDomainPolicy");
            }
            // Mappings are grouped by issuer domain policy, so one issuer policy can map to
            // several subject policies.
            Map<ObjectIdentifier, Set<ObjectIdentifier>> mappings = parsePolicyMappings(policyMappings);
            Set<ObjectIdentifier> issuerPolicies = mappings.keySet();
            // anyPolicy is rejected as an issuer domain policy here and as a subject domain policy
            // in the loop below.
            if (issuerPolicies.contains(KnownOids.ANY_POLICY.toObjectIdentifier())) {
                this.errorMessage = anyPolicyMappingMessage;
                return false;
            }
            for (ObjectIdentifier issuerPolicy : issuerPolicies) {
                if (mappings.get(issuerPolicy).contains(KnownOids.ANY_POLICY.toObjectIdentifier())) {
                    this.errorMessage = anyPolicyMappingMessage;
                    return false;
                }
            }
            if (DebugLogger.isEnabled()) {
                this.logger.log("adjusting validPolicyTree for each issuerDomainPolicy.");
            }
            for (ObjectIdentifier issuerPolicy : issuerPolicies) {
                Set<ObjectIdentifier> subjectPolicies = mappings.get(issuerPolicy);
                List<PolicyTreeNode> nodes = this.policyTree.getLevel(depth);
                // Mapping is still allowed. A node for the issuer policy at this depth has its
                // expected set replaced by the subject policies; for example, A mapped to {B, C}
                // makes the A node expect B and C.
                if (this.policyMapping > 0) {
                    PolicyTreeNode anyPolicyNode = null;
                    boolean found = false;
                    for (PolicyTreeNode node : nodes) {
                        if (node.getPolicyOid().equals(issuerPolicy)) {
                            node.setExpectedPolicies(subjectPolicies);
                            found = true;
                            continue;
                        }
                        if (node.getPolicyOid().equals(KnownOids.ANY_POLICY.toObjectIdentifier())) {
                            anyPolicyNode = node;
                        }
                    }
                    // With no node for the issuer policy but an anyPolicy node at this depth, a
                    // sibling for the issuer policy is added under the same parent. It copies the
                    // anyPolicy node's qualifiers and criticality and expects the mapped policies.
                    if (!found && anyPolicyNode != null) {
                        boolean critical = anyPolicyNode.isCritical();
                        this.policyTree.addChildNode((PolicyTreeNode) anyPolicyNode.getParent(), issuerPolicy,
                                anyPolicyNode.getPolicyQualifiers(), critical, subjectPolicies);
                    }
                    continue;
                }
                // policy mapping inhibited: drop the nodes for this issuer policy
                for (PolicyTreeNode node : new ArrayList<>(nodes)) {
                    if (node.getPolicyOid().equals(issuerPolicy)) {
                        this.policyTree.removeNode(node);
                    }
                }
                this.policyTree.pruneLevel(depth - 1);
            }
        }
        if (DebugLogger.isEnabled()) {
            this.logger.log("setting working issuer name and public key");
        }
        // The next certificate must name this subject as its issuer, and its signature is verified
        // with the updated working key.
        this.workingIssuerName = this.currentCert.getSubjectX500Principal();
        String errorMsg = "Error constructing public key with inherited parameters";
        try {
            updateWorkingPublicKey();
        } catch (GeneralSecurityException e) {
            this.errorMessage = errorMsg;
            return false;
        }
        KnownOids nameConstraintsOid = KnownOids.NAME_CONSTRAINTS;
        DerNode nameConstraints = getExtensionNode(nameConstraintsOid);
        // The flag only moves from false to true here, so one certificate marking name constraints
        // critical keeps it set for the rest of the path.
        if (!this.criticalNameConstraints && this.currentCert.getCriticalExtensionOIDs() != null) {
            this.criticalNameConstraints = this.currentCert.getCriticalExtensionOIDs().contains(nameConstraintsOid.toString());
        }
        // Self-issued certificates cannot add name constraints, though their extension has already
        // been marked processed. A name form that cannot be enforced while the flag is set fails
        // this certificate.
        if (nameConstraints != null && !isSelfIssued(this.currentCert)) {
            errorMsg = "Unsupported name constraints encountered";
            try {
                if (processNameConstraints(nameConstraints) && DebugLogger.isEnabled()) {
                    this.logger.log("Cert name constraints verified");
                }
            } catch (UnsupportedNameConstraintException e) {
                this.errorMessage = errorMsg;
                return false;
            }
        }
        // Self-issued certificates do not consume the counters. Each counter stops at 0 rather
        // than going negative.
        if (!isSelfIssued(this.currentCert)) {
            int explicitPolicy = this.explicitPolicy;
            if (explicitPolicy != 0) {
                this.explicitPolicy = explicitPolicy - 1;
                if (DebugLogger.isEnabled()) {
                    this.logger.log("decrementing explicitPolicy to " + this.explicitPolicy);
                }
            }
            int policyMapping = this.policyMapping;
            if (policyMapping != 0) {
                this.policyMapping = policyMapping - 1;
                if (DebugLogger.isEnabled()) {
                    this.logger.log("decrementing policyMapping to " + this.policyMapping);
                }
            }
            int inhibitAnyPolicy = this.inhibitAnyPolicy;
            if (inhibitAnyPolicy != 0) {
                this.inhibitAnyPolicy = inhibitAnyPolicy - 1;
                if (DebugLogger.isEnabled()) {
                    this.logger.log("decrementing inhibitAnyPolicy to " + this.inhibitAnyPolicy);
                }
            }
        }
        // Policy constraints can only lower the counters. For example, explicitPolicy 5 with
        // requireExplicitPolicy 2 becomes 2, while a value of 7 leaves it at 5. Child 0 is read as
        // requireExplicitPolicy and child 1 as inhibitPolicyMapping.
        DerNode policyConstraints = getExtensionNode(KnownOids.POLICY_CONSTRAINTS);
        if (policyConstraints != null) {
            DerNode requireExplicitPolicy = policyConstraints.getChild(0);
            if (requireExplicitPolicy != null) {
                int value = ((IntegerValue) requireExplicitPolicy).toInt();
                if (value < this.explicitPolicy) {
                    this.explicitPolicy = value;
                    if (DebugLogger.isEnabled()) {
                        this.logger.log("setting explicitPolicy to " + this.explicitPolicy);
                    }
                }
            }
            DerNode inhibitPolicyMapping = policyConstraints.getChild(1);
            if (inhibitPolicyMapping != null) {
                int value = ((IntegerValue) inhibitPolicyMapping).toInt();
                if (value < this.policyMapping) {
                    this.policyMapping = value;
                    if (DebugLogger.isEnabled()) {
                        this.logger.log("setting policy_mapping to " + this.policyMapping);
                    }
                }
            }
        }
        // Same lower-only rule for the inhibitAnyPolicy extension.
        DerNode inhibitAnyPolicyNode = getExtensionNode(KnownOids.INHIBIT_ANY_POLICY);
        if (inhibitAnyPolicyNode != null) {
            int value = ((IntegerValue) inhibitAnyPolicyNode).toInt();
            if (value < this.inhibitAnyPolicy) {
                this.inhibitAnyPolicy = value;
                if (DebugLogger.isEnabled()) {
                    this.logger.log("setting inhibitAnyPolicy to " + this.inhibitAnyPolicy);
                }
            }
        }
        // X509Certificate returns -1 when the certificate is not a CA, and Integer.MAX_VALUE when
        // a CA has no path length limit. The latter never lowers maxPathLength.
        int basicConstraints = this.currentCert.getBasicConstraints();
        if (DebugLogger.isEnabled()) {
            this.logger.log("checking basic constraints");
        }
        removeProcessedExtension(KnownOids.BASIC_CONSTRAINTS);
        if (basicConstraints == -1) {
            errorMsg = expectedCaMessage;
        } else {
            if (DebugLogger.isEnabled()) {
                this.logger.log(".maxPathLen before processing " + this.maxPathLength);
                this.logger.log(".path len constraint " + basicConstraints);
            }
            // For example, a three-certificate path starts maxPathLength at 3. A first
            // intermediate with pathLen 0 leaves 0 after this step, so a second non-self-issued
            // intermediate fails here.
            if (!isSelfIssued(this.currentCert)) {
                int maxPathLength = this.maxPathLength;
                if (maxPathLength <= 0) {
                    errorMsg = pathLengthMessage;
                    this.errorMessage = errorMsg;
                    return false;
                }
                this.maxPathLength = maxPathLength - 1;
            }
            if (basicConstraints < this.maxPathLength) {
                this.maxPathLength = basicConstraints;
            }
            if (DebugLogger.isEnabled()) {
                this.logger.log(".maxPathLen after processing " + this.maxPathLength);
                this.logger.log("basic constraints verified");
            }
            // A null result means the certificate has no key usage extension, which is accepted.
            boolean[] keyUsage = this.currentCert.getKeyUsage();
            if (DebugLogger.isEnabled()) {
                this.logger.log("verifying key usage");
            }
            // bit 5 is keyCertSign
            if (keyUsage == null || keyUsage[5]) {
                if (DebugLogger.isEnabled()) {
                    this.logger.log("key usage verified");
                }
                removeProcessedExtension(KnownOids.KEY_USAGE);
                // Leftover extensions are checked only after everything this method handles has
                // been removed from the pending sets.
                return checkRemainingExtensions(false);
            }
            errorMsg = "Key Usage is not set for keyCertSign";
        }
        this.errorMessage = errorMsg;
        return false;
    }

    /**
     * Returns false without touching any state when name constraint processing is disabled.
     * Permitted names narrow per type: the first set seen for a type is kept whole; later, each
     * new name must be matched by some current entry, and one unmatched name empties that type's
     * set. An empty set then permits no name of that type, unlike an absent type, which permits
     * all.
     */
    private boolean processNameConstraints(DerNode nameConstraints) throws UnsupportedNameConstraintException {
        // When the feature is off, nothing is parsed or checked, and false is returned without
        // touching state.
        boolean enabled = FipsModuleLoader.isNameConstraintEnabled();
        int i = 0;
        if (enabled) {
            if (DebugLogger.isEnabled()) {
                this.logger.log("checking name constraints");
                this.logger.log("modifying permitted_subtrees and excluded_subtrees");
            }
            // Both subtree lists are optional, and a missing one counts as zero entries.
            DerNode permittedSubtrees = nameConstraints.getField("permittedSubtrees");
            int permittedCount = permittedSubtrees == null ? 0 : permittedSubtrees.size();
            DerNode excludedSubtrees = nameConstraints.getField("excludedSubtrees");
            int excludedCount = excludedSubtrees == null ? 0 : excludedSubtrees.size();
            Map<Integer, Set<DecodedGeneralName>> newPermitted = new HashMap<>();
            // New permitted bases are grouped by type before merging, so each type's narrowing
            // considers all of this certificate's names of that type together.
            for (int j = 0; j < permittedCount; j++) {
                DerNode base = permittedSubtrees.getChild(j).getField("base");
                DecodedGeneralName name = new DecodedGeneralName(base);
                // An unconstrainable name is ignored when name constraints are not critical, but
                // aborts processing when they are.
                if (!name.isConstrainable() && this.criticalNameConstraints) {
                    throw new UnsupportedNameConstraintException();
                }
                Integer type = name.getType();
                Set<DecodedGeneralName> names = newPermitted.get(type);
                if (names == null) {
                    names = new HashSet<>();
                    newPermitted.put(type, names);
                }
                names.add(name);
            }
            for (Integer type : newPermitted.keySet()) {
                Set<DecodedGeneralName> names = newPermitted.get(type);
                Set<DecodedGeneralName> current = this.permittedNames.get(type);
                if (current == null) {
                    this.permittedNames.put(type, names);
                    continue;
                }
                // When every new name is covered, the new names themselves replace the older,
                // wider entries for that type.
                Set<DecodedGeneralName> intersection = new HashSet<>();
                for (DecodedGeneralName name : names) {
                    if (findMatchingConstraint(name, current) == null) {
                        intersection.clear();
                        break;
                    }
                    intersection.add(name);
                }
                this.permittedNames.put(type, intersection);
            }
            // Excluded subtrees only accumulate. A name already covered by an existing entry is
            // not added again, and a name whose type has no seeded set is not recorded.
            for (; i < excludedCount; i++) {
                DerNode base = excludedSubtrees.getChild(i).getField("base");
                DecodedGeneralName name = new DecodedGeneralName(base);
                if (!name.isConstrainable() && this.criticalNameConstraints) {
                    throw new UnsupportedNameConstraintException();
                }
                Set<DecodedGeneralName> excluded = this.excludedNames.get(name.getType());
                if (excluded != null && findMatchingConstraint(name, excluded) == null) {
                    excluded.add(name);
                }
            }
            // True tells callers that constraints were applied, which they use only for debug
            // logging.
            return true;
        }
        if (DebugLogger.isEnabled()) {
            this.logger.log("ignoring name constraints");
        }
        return false;
    }

    /**
     * Accepts three parameter forms. PKIXWithRevocationParameters is tested before plain
     * PKIXParameters because it is itself a PKIXParameters and carries its own revocation list.
     * Plain PKIXParameters build a list without explicit OCSP settings. CertPathWithOCSPParameters
     * must wrap a PKIXParameters and supply the OCSP settings.
     */
    @Override
    public CertPathValidatorResult validate(CertPath path, CertPathParameters parameters) throws CertPathValidatorException,
            InvalidAlgorithmParameterException {
        if (DebugLogger.isEnabled()) {
            this.logger.log("_______________________________________________");
        }
        // Only X.509 paths are handled, because every certificate is later cast to
        // X509Certificate.
        if (!"X.509".equals(path.getType())) {
            throw new CertPathValidatorException("Cert path must be a X.509 cert path");
        }
        List<RevocationParameters> revocationParams;
        if (parameters instanceof PKIXWithRevocationParameters) {
            PKIXWithRevocationParameters revocationParameters = (PKIXWithRevocationParameters) parameters;
            this.pkixParams = revocationParameters;
            revocationParams = revocationParameters.getRevocationParams();
        } else if (parameters instanceof PKIXParameters) {
            revocationParams = buildRevocationParameters(this.pkixParams = (PKIXParameters) parameters, null);
        } else {
            if (!(parameters instanceof CertPathWithOCSPParameters)) {
                throw new InvalidAlgorithmParameterException(invalidParametersMessage);
            }
            CertPathWithOCSPParameters ocspParameters = (CertPathWithOCSPParameters) parameters;
            if (!(ocspParameters.getCertPathParameters() instanceof PKIXParameters)) {
                throw new InvalidAlgorithmParameterException(invalidParametersMessage);
            }
            revocationParams = buildRevocationParameters(this.pkixParams = (PKIXParameters) ocspParameters.getCertPathParameters(),
                    ocspParameters.getOCSPParameters());
        }
        this.revocationParams = revocationParams;
        return validatePath(path, createRevocationCheckers(this.revocationParams, path));
    }

    /**
     * Returns at the first anchor for which every certificate passes. Otherwise it throws with the
     * message stored by the last failing step.
     */
    private CertPathValidatorResult validatePath(CertPath path, List<OcspValidator> checkers) throws CertPathValidatorException,
            InvalidAlgorithmParameterException {
        List<? extends Certificate> certificates = path.getCertificates();
        List<Certificate> certs = new ArrayList<>(certificates);
        if (DebugLogger.isEnabled()) {
            this.logger.log("reversing entries in the cert path");
        }
        // The CertPath lists the target first, so reversing puts the certificate issued by the
        // anchor at position 0.
        Collections.reverse(certs);
        // pathLength feeds the counter and tree sizes in initialize and marks the last index.
        int count = this.pathLength = certificates.size();
        this.criticalNameConstraints = false;
        Set trustAnchors;
        // An empty path tries every anchor. Otherwise the anchors are filtered against the first
        // certificate to be processed.
        if (count == 0) {
            trustAnchors = this.pkixParams.getTrustAnchors();
        } else {
            trustAnchors = CertUtil.findTrustAnchors((X509Certificate) certs.get(0), this.pkixParams.getTrustAnchors());
        }
        if (DebugLogger.isEnabled()) {
            this.logger.log("getting the set of trust anchors and attempting to validate the path");
            this.logger.log("Number of trust anchors: " + trustAnchors.size());
        }
        this.certPathCheckers = this.pkixParams.getCertPathCheckers();
        for (TrustAnchor anchor : (Set<TrustAnchor>) trustAnchors) {
            // Checkers are reset in reverse (non-forward) mode before each anchor, so no state
            // from a failed attempt carries over.
            for (PKIXCertPathChecker checker : this.certPathCheckers) {
                checker.init(false);
            }
            // An anchor whose name constraints cannot be handled is skipped, and its message
            // remains as a possible final error.
            if (!initialize(anchor)) {
                continue;
            }
            if (DebugLogger.isEnabled()) {
                this.logger.log("basic certificate processing");
            }
            int index = 1;
            boolean valid = true;
            while (index <= this.pathLength) {
                // The previous iteration's certificate is this one's issuer, and it is passed to
                // the revocation checkers.
                this.prevCert = index != 1 ? this.currentCert : null;
                this.currentCert = (X509Certificate) certs.get(index - 1);
                if (DebugLogger.isEnabled()) {
                    this.logger.log("-----------------------------------------------");
                    this.logger.log("verifying current certificate, SubjectX500Principal: " + this.currentCert.getSubjectX500Principal());
                }
                // A certificate signed with the algorithm named by the message throws at once,
                // ending validation for all remaining anchors.
                if ("1.2.840.113549.1.1.2".equalsIgnoreCase(this.currentCert.getSigAlgOID())) {
                    throw new CertPathValidatorException("MD2 signature only allowed for a Trust Anchor");
                }
                // Pending extension sets must be loaded before processing, since every later step
                // removes entries from them.
                loadExtensions();
                if (processCertificate(index, anchor, checkers)) {
                    if (index == this.pathLength) {
                        if (DebugLogger.isEnabled()) {
                            this.logger.log("Wrapping up..");
                        }
                        // At the last certificate, the outcome depends on finishPolicyValidation,
                        // and incrementing index ends the loop.
                        valid = finishPolicyValidation();
                        index++;
                        continue;
                    }
                    if (DebugLogger.isEnabled()) {
                        this.logger.log("Preparing for next certificate..");
                    }
                    if (prepareForNextCertificate(index)) {
                        index++;
                        continue;
                    }
                }
                valid = false;
                break;
            }
            // With an empty path the loop never runs, so the first anchor that initializes
            // successfully is returned.
            if (valid) {
                if (DebugLogger.isEnabled()) {
                    this.logger.log("Validation passed for trust anchor");
                    this.logger.log("_______________________________________________");
                }
                return new PKIXCertPathValidatorResult(anchor, this.policyTree.getPolicyNode(true), this.workingPublicKey);
            }
        }
        // errorMessage is not cleared between anchors, so the thrown message comes from the last
        // failure recorded.
        if (this.errorMessage == null) {
            this.errorMessage = "Could not validate path.";
        }
        throw new CertPathValidatorException(this.errorMessage);
    }

    private boolean containsMatch(DecodedGeneralName name, Set<DecodedGeneralName> constraintNames) {
        return findMatchingConstraint(name, constraintNames) != null;
    }

    /**
     * Builds the list in the order OCSP, CRL, CRL distribution points, and returns an empty list
     * when revocation is disabled. A CRL entry is added when cert stores exist, or as a fallback
     * when neither OCSP nor CRL distribution point parameters resolve. For example, no stores,
     * OCSP resolved and no CRL distribution points gives [OCSP]; no stores and nothing resolved
     * gives [CRL with an empty store list].
     */
    private static List<RevocationParameters> buildRevocationParameters(PKIXParameters parameters, OCSPParameters ocspParameters)
            throws InvalidAlgorithmParameterException {
        List<RevocationParameters> list = new ArrayList<>();
        if (parameters.isRevocationEnabled()) {
            OCSPParameters defaultOcsp = OcspConfig.resolveOcspParameters(parameters, ocspParameters);
            List<CertStore> certStores = parameters.getCertStores();
            CRLDPParameters crlDpParameters = OcspConfig.createCrldpParameters();
            if (defaultOcsp != null) {
                list.add(defaultOcsp);
            }
            if (!certStores.isEmpty() || defaultOcsp == null && crlDpParameters == null) {
                list.add(new CRLParameters(certStores));
            }
            if (crlDpParameters != null) {
                list.add(crlDpParameters);
            }
        }
        return list;
    }

    /**
     * Creates one checker per parameter object and keeps the list order. Parameter types not
     * listed here are skipped without a checker.
     */
    private List<OcspValidator> createRevocationCheckers(List<RevocationParameters> list, CertPath path) {
        List checkers = new ArrayList<>();
        for (RevocationParameters parameters : list) {
            Object checker;
            if (parameters instanceof OCSPWithRespondersParameters) {
                checker = new OcspRespondersChecker(this.cryptoContext, this.providerEntries, this.pkixParams, (OCSPWithRespondersParameters) parameters);
            } else if (parameters instanceof OCSPWithResponseParameters) {
                checker = new OcspChecker(this.cryptoContext, this.providerEntries, (OCSPWithResponseParameters) parameters);
            } else if (parameters instanceof CRLParameters) {
                checker = createCrlChecker(path, (CRLParameters) parameters);
            } else {
                if (!(parameters instanceof CRLDPParameters)) {
                    continue;
                }
                checker = createCrlDpChecker(path, (CRLDPParameters) parameters);
            }
            checkers.add(checker);
        }
        return checkers;
    }

    /**
     * A null set means the type is unrestricted. An empty set permits nothing, because the loop
     * finds no match.
     */
    private boolean isPermitted(X500Principal principal, Set<DecodedGeneralName> names) {
        if (names == null) {
            return true;
        }
        for (DecodedGeneralName name : names) {
            if (name.matchesPrincipal(principal)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, the pairs (A, B) and (A, C) produce A mapped to {B, C}. A repeated pair
     * collapses into the set.
     */
    private Map<ObjectIdentifier, Set<ObjectIdentifier>> parsePolicyMappings(DerNode policyMappings) {
        Map<ObjectIdentifier, Set<ObjectIdentifier>> map = new HashMap<>();
        for (int i = 0; i < policyMappings.size(); i++) {
            DerNode mapping = policyMappings.getChild(i);
            ObjectIdentifier issuerPolicy = (ObjectIdentifier) mapping.getField("issuerDomainPolicy");
            ObjectIdentifier subjectPolicy = (ObjectIdentifier) mapping.getField("subjectDomainPolicy");
            if (map.containsKey(issuerPolicy)) {
                map.get(issuerPolicy).add(subjectPolicy);
            } else {
                Set<ObjectIdentifier> set = new HashSet<>();
                set.add(subjectPolicy);
                map.put(issuerPolicy, set);
            }
        }
        return map;
    }

    // type 4 is directoryName, type 1 is rfc822Name
    private boolean isSubjectPermitted(X500Principal principal, boolean noAltNames) {
        Set<DecodedGeneralName> directoryNames = this.permittedNames.get(4);
        if (principal.toString().length() != 0 && !isPermitted(principal, directoryNames)) {
            return false;
        }
        if (noAltNames) {
            Set<DecodedGeneralName> emailNames = this.permittedNames.get(1);
            if (CertUtil.hasAttribute(principal, KnownOids.EMAIL_ADDRESS) && !isPermitted(principal, emailNames)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The sets are copied, so removing processed OIDs leaves the certificate's own sets unchanged.
     * When the certificate reports no critical set, both pending sets start empty.
     */
    private void loadExtensions() {
        Set<String> criticalExtensionOIDs = this.currentCert.getCriticalExtensionOIDs();
        if (criticalExtensionOIDs != null) {
            this.criticalExtensions = new HashSet<>(criticalExtensionOIDs);
            this.nonCriticalExtensions = new HashSet<>(this.currentCert.getNonCriticalExtensionOIDs());
            if (DebugLogger.isEnabled()) {
                this.logger.log("critical extns: " + criticalExtensionOIDs);
            }
            return;
        }
        this.criticalExtensions = new HashSet<>();
        this.nonCriticalExtensions = new HashSet<>();
    }

    /**
     * Removal is by dotted OID string, and an OID that is absent is ignored.
     */
    private void removeProcessedExtension(KnownOids oid) {
        this.criticalExtensions.remove(oid.toString());
        this.nonCriticalExtensions.remove(oid.toString());
    }

    /**
     * Gets the number of certificates after the current one. This class accepts every certificate
     * here.
     */
    boolean checkSuiteBCompliance(int remaining) throws CertPathValidatorException {
        return true;
    }

    /**
     * Per-certificate checks, done in order: Suite B, signature with the working key, validity at
     * validationDate, name chaining, revocation, name constraints, certificate policies, policy
     * state, and, on the last certificate, the target constraints. The first failure returns
     * false.
     */
    private boolean processCertificate(int index, TrustAnchor anchor, List<OcspValidator> checkers) throws InvalidAlgorithmParameterException,
            CertPathValidatorException {
        String errorMsg;
        if (!checkSuiteBCompliance(this.pathLength - index)) {
            errorMsg = "SuiteB compliance checks failed.";
        } else {
            try {
                if (DebugLogger.isEnabled()) {
                    this.logger.log("verifying signature");
                }
                // A signature provider named in the parameters is used when present; otherwise the
                // platform default is used.
                if (this.pkixParams.getSigProvider() != null) {
                    this.currentCert.verify(this.workingPublicKey, this.pkixParams.getSigProvider());
                } else {
                    this.currentCert.verify(this.workingPublicKey);
                }
                if (DebugLogger.isEnabled()) {
                    this.logger.log("signature verified");
                }
                if (DebugLogger.isEnabled()) {
                    this.logger.log("checking validity, current time " + this.validationDate);
                }
                this.currentCert.checkValidity(this.validationDate);
                if (DebugLogger.isEnabled()) {
                    this.logger.log("time verified");
                }
            } catch (GeneralSecurityException e) {
                errorMsg = e.getMessage();
                this.errorMessage = errorMsg;
                return false;
            }
            if (DebugLogger.isEnabled()) {
                this.logger.log("checking name chaining");
            }
            // Chaining compares the X500Principal with equals against the previous subject or the
            // anchor's name.
            if (!this.currentCert.getIssuerX500Principal().equals(this.workingIssuerName)) {
                errorMsg = "Name chaining failed";
            } else {
                if (DebugLogger.isEnabled()) {
                    this.logger.log("name chaining verified");
                }
                if (this.pkixParams.isRevocationEnabled()) {
                    if (DebugLogger.isEnabled()) {
                        this.logger.log("checking revocation status");
                    }
                    // 0 = good, 1 = revoked, anything else = unknown
                    int status = 2;
                    // Checkers are tried in order, and each result overwrites errorMessage. A good
                    // status stops the loop, a revoked status fails at once, and an unknown status
                    // moves to the next checker. An empty checker list leaves status 2, so the
                    // certificate fails while revocation is enabled.
                    for (OcspValidator checker : checkers) {
                        // The issuer is described by the anchor, the previous certificate (null
                        // for the first) and the current working key.
                        TrustAnchorEntry issuer = new TrustAnchorEntry(anchor, this.prevCert, this.workingPublicKey);
                        OcspResult result = checker.validateResponse(this.currentCert, issuer, this.validationDate);
                        this.errorMessage = result.message;
                        KnownOids processedOid = result.provider;
                        // A checker may report the extension it consumed, for example a
                        // distribution point, so that extension is no longer pending.
                        if (processedOid != null) {
                            removeProcessedExtension(processedOid);
                        }
                        status = result.statusCode;
                        if (status == 0) {
                            break;
                        }
                        if (status == 1) {
                            if (DebugLogger.isEnabled()) {
                                this.logger.log("revocation check failed, certificate revoked");
                            }
                            return false;
                        }
                    }
                    if (status != 0) {
                        return false;
                    }
                    if (DebugLogger.isEnabled()) {
                        this.logger.log("revocation status verified");
                    }
                }
                int lastCertificate;
                if (index == this.pathLength) {
                    lastCertificate = 1;
                } else {
                    lastCertificate = 0;
                }
                // Name constraints are checked for every non-self-issued certificate, and always
                // for the last one even when it is self-issued.
                if (!isSelfIssued(this.currentCert) || lastCertificate != 0) {
                    if (DebugLogger.isEnabled()) {
                        this.logger.log("checking subject name is within permitted subtrees and not within excluded subtrees.");
                    }
                    if (!checkSubjectAlternativeNames()) {
                        errorMsg = "Certificate subject alternative name did not satisfy name constraints.";
                        this.errorMessage = errorMsg;
                        return false;
                    }
                    if (DebugLogger.isEnabled()) {
                        this.logger.log("subject name verified");
                    }
                }
                KnownOids certificatePoliciesOid = KnownOids.CERTIFICATE_POLICIES;
                DerNode certificatePolicies = getExtensionNode(certificatePoliciesOid);
                // With no policies extension, the tree is pruned. With an extension but an already
                // empty tree, there is nothing to extend.
                if (certificatePolicies == null) {
                    this.policyTree.prune();
                } else if (!this.policyTree.isEmpty()) {
                    if (DebugLogger.isEnabled()) {
                        this.logger.log("checking certificate policies extension");
                    }
                    // The criticality of the policies extension is passed on, both for the
                    // qualifier rule and to be recorded in new nodes.
                    if (!processCertificatePolicies(certificatePolicies, index,
                            this.currentCert.getCriticalExtensionOIDs().contains(certificatePoliciesOid.toString()))) {
                        return false;
                    }
                    if (DebugLogger.isEnabled()) {
                        this.logger.log("certificate policies extension verified");
                    }
                }
                if (DebugLogger.isEnabled()) {
                    this.logger.log("checking policy state");
                }
                // Processing continues while either an explicit policy is not yet required or some
                // valid policy remains.
                if (this.explicitPolicy != 0 || !this.policyTree.isEmpty()) {
                    if (DebugLogger.isEnabled()) {
                        this.logger.log("policy state verified");
                    }
                    // Target constraints apply only to the last certificate. A mismatch returns
                    // false without storing a new errorMessage.
                    if (lastCertificate != 0) {
                        CertSelector targetCertConstraints = this.pkixParams.getTargetCertConstraints();
                        if (targetCertConstraints != null && !targetCertConstraints.match(this.currentCert)) {
                            return false;
                        }
                    }
                    return true;
                }
                errorMsg = policyProcessingFailedMessage;
            }
        }
        this.errorMessage = errorMsg;
        return false;
    }

    /**
     * Builds the next level of the tree from the parents at index - 1. Each listed policy attaches
     * under every parent that expects it; if no parent does, it attaches under an anyPolicy
     * parent. anyPolicy itself is handled after all listed policies are placed.
     */
    private boolean processCertificatePolicies(DerNode certificatePolicies, int index, boolean critical) {
        PolicyTree tree = this.policyTree;
        int parentDepth = index - 1;
        List<PolicyTreeNode> parents = tree.getLevel(parentDepth);
        if (DebugLogger.isEnabled()) {
            this.logger.log("adjusting validPolicyTree ");
        }
        Set anyPolicyQualifiers = null;
        boolean hasAnyPolicy = false;
        for (int i = 0; i < certificatePolicies.size(); i++) {
            DerNode policyInfo = certificatePolicies.getChild(i);
            ObjectIdentifier policyId = (ObjectIdentifier) policyInfo.getField("policyIdentifier");
            if (DebugLogger.isEnabled()) {
                this.logger.log("processing policy OID " + policyId + " adjusting validPolicyTree");
            }
            Set<PolicyQualifierInfo> qualifiers = toPolicyQualifiers(policyInfo.getField("policyQualifiers"));
            // Rejection needs all three: qualifiers present, the caller rejecting qualifiers, and
            // a critical extension.
            if (!qualifiers.isEmpty() && this.pkixParams.getPolicyQualifiersRejected() && critical) {
                this.errorMessage = "Certificate policies extensions was critical and contained policy qualifiers.";
                return false;
            }
            if (policyId.equals(KnownOids.ANY_POLICY.toObjectIdentifier())) {
                hasAnyPolicy = true;
                anyPolicyQualifiers = qualifiers;
            } else {
                PolicyTreeNode anyPolicyNode = null;
                boolean matched = false;
                for (PolicyTreeNode parent : parents) {
                    if (parent.matchesPolicy(policyId)) {
                        this.policyTree.addChild(parent, policyId, qualifiers, critical, policyId);
                        matched = true;
                    } else if (parent.getPolicyOid().equals(KnownOids.ANY_POLICY.toObjectIdentifier())) {
                        anyPolicyNode = parent;
                    }
                }
                if (!matched && anyPolicyNode != null) {
                    this.policyTree.addChild(anyPolicyNode, policyId, qualifiers, critical, policyId);
                }
            }
        }
        // anyPolicy counts only while inhibitAnyPolicy is positive, or for a self-issued
        // certificate that is not the last one.
        if (hasAnyPolicy && (this.inhibitAnyPolicy > 0 || index < this.pathLength && isSelfIssued(this.currentCert))) {
            if (DebugLogger.isEnabled()) {
                this.logger.log("hasAnyPolicy is true, adjusting validPolicyTree");
            }
            // Each expected policy of a parent that has no child for it gains a child carrying the
            // anyPolicy qualifiers.
            for (PolicyTreeNode parent : parents) {
                for (ObjectIdentifier expectedPolicy : parent.getExpectedPolicySet()) {
                    Iterator<PolicyTreeNode> children = parent.getChildren();
                    boolean hasChild = false;
                    while (children.hasNext()) {
                        if (children.next().getPolicyOid().equals(expectedPolicy)) {
                            hasChild = true;
                        }
                    }
                    if (!hasChild) {
                        this.policyTree.addChild(parent, expectedPolicy, anyPolicyQualifiers, critical, expectedPolicy);
                    }
                }
            }
        }
        // Pruning the parent level removes parents that gained no child at this depth.
        this.policyTree.pruneLevel(parentDepth);
        return true;
    }

    /**
     * Resets all per-anchor state, so each anchor starts fresh. It returns false only when the
     * anchor's name constraints cannot be handled while they are critical.
     */
    private boolean initialize(TrustAnchor anchor) {
        if (DebugLogger.isEnabled()) {
            this.logger.log("Validating path for trust anchor: " + anchor);
            this.logger.log("initializing trust anchor");
        }
        this.maxPathLength = this.pathLength;
        // A null date in the parameters means validation uses the current time, fixed once per
        // anchor.
        if ((this.validationDate = this.pkixParams.getDate()) == null) {
            this.validationDate = new Date();
        }
        this.initialPolicies = new HashSet<>();
        for (String policy : this.pkixParams.getInitialPolicies()) {
            this.initialPolicies.add(new ObjectIdentifier(policy));
        }
        this.policyTree = new PolicyTree(this.pathLength);
        this.permittedNames = new HashMap<>();
        this.excludedNames = new HashMap<>();
        // Seeding the excluded map decides which types can ever hold excluded names.
        List types = DecodedGeneralName.CONSTRAINABLE_TYPES;
        for (int i = 0; i < types.size(); i++) {
            ((Map) this.excludedNames).put(types.get(i), new HashSet<>());
        }
        // For example, a three-certificate path without the flag sets 4. Since a counter drops by
        // at most one per non-self-issued certificate, it cannot reach 0 within the path unless a
        // certificate lowers it.
        this.explicitPolicy = this.pkixParams.isExplicitPolicyRequired() ? 0 : this.pathLength + 1;
        this.inhibitAnyPolicy = this.pkixParams.isAnyPolicyInhibited() ? 0 : this.pathLength + 1;
        this.policyMapping = this.pkixParams.isPolicyMappingInhibited() ? 0 : this.pathLength + 1;
        if (DebugLogger.isEnabled()) {
            this.logger.log("initializing policy variables");
            this.logger.log("explicitPolicy " + this.explicitPolicy);
            this.logger.log("inhibitAnyPolicy " + this.inhibitAnyPolicy);
            this.logger.log("policyMapping " + this.policyMapping);
        }
        // An anchor with a certificate supplies its key, name and name constraints from that
        // certificate; otherwise they come from the anchor's CA fields.
        X509Certificate trustedCert = anchor.getTrustedCert();
        DerNode nameConstraints;
        if (trustedCert != null) {
            if (DebugLogger.isEnabled()) {
                this.logger.log("trustedCert is not null");
            }
            this.workingPublicKey = trustedCert.getPublicKey();
            this.workingIssuerName = trustedCert.getSubjectX500Principal();
            if (DebugLogger.isEnabled()) {
                this.logger.log("trustedCert SubjectX500Principal " + this.workingIssuerName);
            }
            KnownOids nameConstraintsOid = KnownOids.NAME_CONSTRAINTS;
            nameConstraints = CertUtil.parseExtension(trustedCert, nameConstraintsOid);
            if (trustedCert.getCriticalExtensionOIDs() != null) {
                this.criticalNameConstraints = trustedCert.getCriticalExtensionOIDs().contains(nameConstraintsOid.toString());
            }
        } else {
            if (DebugLogger.isEnabled()) {
                this.logger.log("trustedCert is null");
            }
            this.workingPublicKey = anchor.getCAPublicKey();
            this.workingIssuerName = anchor.getCA();
            if (anchor.getNameConstraints() != null) {
                // Anchor name constraints are raw encoded bytes, decoded as a NameConstraints
                // structure.
                nameConstraints = Asn1Codec.decode("NameConstraints", anchor.getNameConstraints(), 0);
            } else {
                nameConstraints = null;
            }
        }
        try {
            if (nameConstraints != null && processNameConstraints(nameConstraints) && DebugLogger.isEnabled()) {
                this.logger.log("name constraints verified");
            }
            // Succeeds even when name constraint processing is disabled, because only the
            // exception makes the anchor unusable.
            return true;
        } catch (UnsupportedNameConstraintException e) {
            this.errorMessage = "TrustAnchor contained unsupported name constraints";
            return false;
        }
    }

    /**
     * Compares names only. A self-signature is not required.
     */
    private static boolean isSelfIssued(X509Certificate certificate) {
        return certificate.getIssuerX500Principal().equals(certificate.getSubjectX500Principal());
    }

    /**
     * Counterpart of isPermitted. A set here must be non-null, which the seeding in initialize
     * ensures for the seeded types.
     */
    private boolean isNotExcluded(X500Principal principal, Set<DecodedGeneralName> names) {
        for (DecodedGeneralName name : names) {
            if (name.matchesPrincipal(principal)) {
                return false;
            }
        }
        return true;
    }

    // type 4 is directoryName, type 1 is rfc822Name
    private boolean isSubjectNotExcluded(X500Principal principal, boolean noAltNames) {
        Set<DecodedGeneralName> directoryNames = this.excludedNames.get(4);
        if (principal.toString().length() != 0 && !isNotExcluded(principal, directoryNames)) {
            return false;
        }
        if (noAltNames) {
            Set<DecodedGeneralName> emailNames = this.excludedNames.get(1);
            if (CertUtil.hasAttribute(principal, KnownOids.EMAIL_ADDRESS) && !isNotExcluded(principal, emailNames)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The last certificate also clears the CA-only extensions, and extended key usage is always
     * cleared. Caller checkers receive the pending critical set and may remove the entries they
     * handle. The certificate passes only if that set ends up empty.
     */
    private boolean checkRemainingExtensions(boolean lastCertificate) {
        if (DebugLogger.isEnabled()) {
            this.logger.log("processing otherExtensions that are not recognized ");
        }
        if (lastCertificate) {
            removeProcessedExtension(KnownOids.BASIC_CONSTRAINTS);
            removeProcessedExtension(KnownOids.NAME_CONSTRAINTS);
            removeProcessedExtension(KnownOids.KEY_USAGE);
            removeProcessedExtension(KnownOids.INHIBIT_ANY_POLICY);
            removeProcessedExtension(KnownOids.POLICY_CONSTRAINTS);
            removeProcessedExtension(KnownOids.POLICY_MAPPINGS);
        }
        removeProcessedExtension(KnownOids.EXTENDED_KEY_USAGE);
        for (PKIXCertPathChecker checker : this.certPathCheckers) {
            try {
                checker.check(this.currentCert, this.criticalExtensions);
            } catch (CertPathValidatorException e) {
                this.errorMessage = e.getMessage();
                return false;
            }
        }
        if (this.criticalExtensions.isEmpty()) {
            if (DebugLogger.isEnabled()) {
                this.logger.log("verified other extensions");
            }
            return true;
        }
        this.errorMessage = criticalExtensionsMessage;
        return false;
    }

    /**
     * Signals a name form that cannot be enforced while name constraints are critical. Each caller
     * turns it into a stored message and a false result.
     */
    private class UnsupportedNameConstraintException extends Exception {
    }
}
