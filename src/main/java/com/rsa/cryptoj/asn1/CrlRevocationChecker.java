/*
 * Decides a certificate's revocation status from CRLs, first through each CRL distribution point
 * in the certificate and then through the CRLs of its issuer. validateResponse drives the work.
 * checkRevocation picks the CRL issuer name and fetches matching CRLs, and checkCrls filters each
 * CRL by freshness, scope, new reasons, signature and Suite B before looking the certificate up.
 * One ReasonMask is shared across all these calls and collects the revocation reasons already
 * covered; once all nine are covered, the certificate counts as not revoked. The statusMessage and
 * crlSigningKey fields are overwritten as CRLs are examined, so concurrent checks on one instance
 * would overwrite each other's state.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.provider.CRLParameters;
import com.rsa.jsafe.provider.ProviderFactory;
import com.rsa.jsafe.provider.RevocationParameters;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509CRLSelector;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/** A CRL revocation status checker */
public class CrlRevocationChecker implements OcspValidator {
  
  /**
   * Start of the message in a revoked result; the reason name and the subject description follow
   * it.
   */
  static final String REVOKED_REASON_PREFIX = "Certificate has been revoked: reason ";

  /**
   * Sentinel that every reason-returning method here uses to mean that no CRL entry revokes the
   * certificate.
   */
  static final int NOT_REVOKED = -1;
  /**
   * Supplies the cert stores used when building CRL issuer paths, and the optional signature
   * provider used for CRL verification.
   */
  private final PKIXParameters pkixParams;
  /** The CRL parameters in play */
  final RevocationParameters revocationParams;

  // Entries with reason removeFromCRL (8) do not count as revoked
  private static final int UNSPECIFIED_REASON = 0, REMOVE_FROM_CRL = 8;
  /**
   * Key usage pattern for the CRL issuer selector: only index 6, the cRLSign bit in X.509 key
   * usage order, is required, and false entries impose nothing.
   */
  private static final boolean[] CRL_SIGNING_KEY_USAGE =
          { false, false, false, false, false, false, true };

  /**
   * Handed to the path builder, and used to look up the provider for the collection CertStore.
   */
  final ProviderContext context;

  /**
   * Passed unchanged to PkixCertPathBuilder whenever a CRL issuer path is built.
   */
  final List<DeviceType> certStoreEntries;

  // Why the last examined CRL could not be used
  private String statusMessage = "";

  /** The signing key for the current CRL */
  PublicKey crlSigningKey;
  /**
   * The path under validation; it gives the successor of a certificate and an extra collection of
   * certificates for CRL issuer paths.
   */
  private final CertPath certPath;
  /**
   * verifyCrlSignature accepts a CRL equal to this one without verifying its signature.
   */
  private final X509CRL crl;

  /** Returns the reason code if the given CRL lists the
   * certificate, otherwise returns NOT_REVOKED. */
  private int getRevocationReason(final X509CRL crl, final X509Certificate cert,
      final boolean matchesIssuer) {
    // When the issuer name came from a cRLIssuer field, the CRL is indirect and lists several
    // issuers, so the lookup uses the whole certificate (issuer and serial) rather than the serial
    // alone.
    X509CRLEntry revokedCert;
    if (matchesIssuer) {
      revokedCert = crl.getRevokedCertificate(cert);
    } else {
      revokedCert = crl.getRevokedCertificate(cert.getSerialNumber());
    }
    if (revokedCert != null) {
      // A missing reason-code extension yields 0 (unspecified), so an entry without a reason still
      // reports the certificate as revoked.
      final ReasonCode reason = (ReasonCode) CertUtil.parseExtension(revokedCert, KnownOids.REASON_CODE);
      final int reasonNumber = reason == null ? UNSPECIFIED_REASON : reason.toInt();
      return reasonNumber == REMOVE_FROM_CRL ? NOT_REVOKED : reasonNumber;
    } else {
      return NOT_REVOKED;
    }
  }

  /** Checks the certificate against the CRLs of a single CRL distribution point */
  int checkRevocation(final X509Certificate cert, final ReasonMask reasonMask,
      final DerNode issuingDp, final PublicKey sigKey, final TrustAnchor anchor, final Date atTime
  )
          throws InvalidAlgorithmParameterException {
    // A cRLIssuer in the distribution point means CRLs are looked up by that directory name, and
    // checkCrlScope then demands indirect CRLs through matchesIssuer; otherwise the certificate's
    // own issuer is used. A cRLIssuer without a directory name returns NOT_REVOKED with a message
    // and leaves the reason mask unchanged.
    boolean matchesIssuer = false;
    X500Principal issuerPrin;
    final DerNode crlIssuerSeq;
    if (issuingDp != null
            && (crlIssuerSeq = issuingDp.getChild("cRLIssuer")) != null) {
      issuerPrin = CertUtil.getDirectoryName(crlIssuerSeq);
      if (issuerPrin == null) {
        statusMessage = "CRLDistributionPoints extension does not contain a CRLIssuer";
        return NOT_REVOKED;
      }
      matchesIssuer = true;
    } else {
      issuerPrin = cert.getIssuerX500Principal();
    }

    // CRLs are selected only by issuer name; freshness, scope and signature are checked per CRL in
    // checkCrls.
    final X509CRLSelector selector = new X509CRLSelector();
    try {
      selector.addIssuerName(issuerPrin.getEncoded());
    } catch (IOException nev) {
      throw new Error();
    }
    // Failures of the CRL store surface from findCrls as InvalidAlgorithmParameterException.
    final Set<X509CRL> crls = findCrls(selector);
    return checkCrls(cert, reasonMask, issuingDp, sigKey, anchor, matchesIssuer, issuerPrin, crls, atTime);
  }

  /**
   * Walks the candidate CRLs until one revokes the certificate, the shared mask becomes full, or
   * the CRLs run out. Each rejected CRL records why in statusMessage; scope and no-new-reason
   * skips clear it instead. Only a CRL that passes every check adds its reasons to the mask.
   * Example: with an empty mask, a CRL with no issuing distribution point checked against a point
   * without reasons yields all nine reasons, so the union fills the mask and the loop ends after
   * one CRL.
   */
  int checkCrls(final X509Certificate cert, final ReasonMask reasonMask, final DerNode issuingDp,
      final PublicKey sigKey, final TrustAnchor trustAnchor, final boolean matchesIssuer,
      final X500Principal issuerPrin, final Set<X509CRL> crls, final Date atTime) {
    // With no candidates the mask stays as it was, so the caller later reports unknown status
    // unless other CRLs fill it.
    if (crls.isEmpty()) {
      return NOT_REVOKED;
    }
    final Iterator<X509CRL> crlIt = crls.iterator();

    int revokedReason = NOT_REVOKED;
    while (crlIt.hasNext() && !reasonMask.isFullMask() && revokedReason == NOT_REVOKED) {
      final X509CRL nextCrl = crlIt.next();
      // A CRL whose nextUpdate lies before the check time is skipped; a CRL without nextUpdate is
      // never treated as outdated.
      final Date timeUntilNextCrl = nextCrl.getNextUpdate();
      if (timeUntilNextCrl != null && timeUntilNextCrl.before(atTime)) {
        statusMessage = "CRL was outdated.";
        continue;
      }
      final DerNode crlDp = CertUtil.parseExtension(nextCrl, KnownOids.ISSUING_DISTRIBUTION_POINT);
      if (!checkCrlScope(issuerPrin, crlDp, matchesIssuer, cert, issuingDp)) {
        clearStatus();
        continue;
      }
      // The reasons this CRL can vouch for: its onlySomeReasons intersected with the distribution
      // point's reasons.
      final ReasonMask overallReasonMask = buildReasonMask(crlDp, issuingDp);
      if (!reasonMask.addsNewReasons(overallReasonMask)) {
        // A CRL that covers no reasons beyond those already checked is skipped
        clearStatus();
        continue;
      }
      // Signature checking comes after the cheap scope and reason filters because it may build a
      // certificate path for the CRL issuer. The successor certificate is the next one in the
      // path, which in PKIX order is the issuer.
      if (!verifyCrlSignature(nextCrl, matchesIssuer, sigKey, getSuccessorCertificate(cert), trustAnchor)) {
        statusMessage = "CRL path validation failed.";
        continue;
      }

      if (!isSuiteBCompliant(nextCrl)) {
        statusMessage = "CRL was not SuiteB compliant.";
        continue;
      }

      // When the certificate is listed, the mask union below still runs, and the loop then ends on
      // the revoked reason.
      revokedReason = getRevocationReason(nextCrl, cert, matchesIssuer);
      if (revokedReason == NOT_REVOKED && nextCrl.hasUnsupportedCriticalExtension()) {
        continue; // Unsupported CRL critical extensions leave its reasons uncovered
      }
      // Reasons count as covered only through CRLs that passed freshness, scope, signature and
      // Suite B checks.
      reasonMask.unionWith(overallReasonMask);
    }
    return revokedReason;
  }

  /**
   * Constructs a reason mask from the intersection of CRL DP reasons and CRL scope reasons.
   */
  private ReasonMask buildReasonMask(final DerNode crlDp, final DerNode statusDp) {
    // Example: onlySomeReasons bits {1,2} with distribution point reasons {2,3} give {2}. With
    // neither present the result covers all nine reasons, as for a full-scope CRL.
    AsnBitString crlReasons, scopeReasons;
    if (crlDp != null) {
      crlReasons = (AsnBitString) crlDp.getChild("onlySomeReasons");
    } else {
      crlReasons = null;
    }
    if (statusDp != null) {
      scopeReasons = (AsnBitString) statusDp.getChild("reasons");
    } else {
      scopeReasons = null;
    }

    final ReasonMask m;
    if (crlReasons != null && scopeReasons != null) {
      m = new ReasonMask(crlReasons.toBitSet());
      final ReasonMask n = new ReasonMask(scopeReasons.toBitSet());
      m.intersectWith(n);
    } else if (crlReasons != null) {
      // Only have reasons associated with this CRL
      m = new ReasonMask(crlReasons.toBitSet());
    } else if (scopeReasons != null) {
      // Only have reasons associated with the DP of the Certificate
      m = new ReasonMask(scopeReasons.toBitSet());
    } else {
      m = new ReasonMask();
    }

    return m;
  }

  /**
   * Checks the CRLs for each distribution point against a mask that starts empty and is shared
   * across points. It returns status 1 as soon as one CRL revokes the certificate and status 0
   * once all reasons are covered. It then checks the issuer's CRLs with no distribution point,
   * giving 1, 0, or 2 with the last statusMessage when reasons stay uncovered. A certificate
   * without the extension goes straight to that issuer check.
   */
  @Override
  public OcspResult validateResponse(final X509Certificate cert, final TrustAnchorEntry issuer,
      final Date atTime) throws InvalidAlgorithmParameterException     {

    final DerNode allDistributionPoints = CertUtil.parseExtension(cert, KnownOids.CRL_DISTRIBUTION_POINTS);
    final int count = allDistributionPoints == null ? 0 : allDistributionPoints.size();
    final ReasonMask reasonMask = new ReasonMask(new BitSet());

    for (int i = 0; i < count; i++) {
      final DerNode singleDp = allDistributionPoints.getElement(i);
      final int revocationReason = checkRevocation(cert, reasonMask,
          singleDp, issuer.getPublicKey(), issuer.getTrustAnchor(), atTime);

      if (revocationReason != NOT_REVOKED) {
        // The reason number indexes ReasonFlags.REASON_NAMES to name the reason in the message.
        return new OcspResult(1, REVOKED_REASON_PREFIX +
                ReasonFlags.REASON_NAMES.get(revocationReason) + "." + describeSubject(cert),
            KnownOids.CRL_DISTRIBUTION_POINTS);
      } else if (reasonMask.isFullMask()) {
        return new OcspResult(0, null, KnownOids.CRL_DISTRIBUTION_POINTS);
      }
    }

    // Fall back to the CRLs of the certificate's issuer for reasons not yet covered
    final int revocationReason = checkRevocation(cert, reasonMask,
        null, issuer.getPublicKey(), issuer.getTrustAnchor(), atTime);

    if (revocationReason != NOT_REVOKED) {
      return new OcspResult(1, REVOKED_REASON_PREFIX +
          ReasonFlags.REASON_NAMES.get(revocationReason) + "." + describeSubject(cert),
          KnownOids.CRL_DISTRIBUTION_POINTS);
    } else if (reasonMask.isFullMask()) {
      return new OcspResult(0, null, KnownOids.CRL_DISTRIBUTION_POINTS);
    } else {
      return new OcspResult(2,
          "Certificate revocation status unknown: " + statusMessage + describeSubject(cert),
          KnownOids.CRL_DISTRIBUTION_POINTS);
    }
  }

  /** Describe my subject briefly in a log-friendly string */
  String describeSubject(final X509Certificate cert) {
    // Appended to every result message so that the certificate concerned can be identified.
    return " Subject of Certificate: " +
            cert.getSubjectX500Principal().getName();
  }

  /** Hook for subclasses to test Suite B compliance of a CRL */
  boolean isSuiteBCompliant(final X509CRL c) {
    // The base class accepts every CRL; checkCrls rejects one here only when an override returns
    // false.
    return true;
  }

  /**
   * Compares the CRL's key identifier with the issuer certificate's subject key identifier octets;
   * Arrays.equals treats two nulls as equal. A null certificate returns true.
   */
  private boolean crlMatchesIssuer(final X509CRL crl, final X509Certificate cert)
      {
    if (cert == null) {
      return true;
    }
    byte[] crlSubjectKeyIDB = CertUtil.getSubjectKeyIdentifier(crl);
    final byte[] issuerSubjectKeyIDB =
            CertUtil.getExtensionOctets(cert, KnownOids.SUBJECT_KEY_IDENTIFIER);
    return Arrays.equals(crlSubjectKeyIDB, issuerSubjectKeyIDB);
  }

  /**
   * Builds a path from the single trust anchor to a certificate that has the CRL issuer as
   * subject, has cRLSign key usage, and has a subject key identifier equal to the CRL's;
   * verifyCrlSignature verifies with that path's public key.
   */
  private PKIXCertPathBuilderResult buildCrlIssuerPath(final X509CRL crl,
      final TrustAnchor anchor) throws IOException, InvalidAlgorithmParameterException,
          CertPathBuilderException, NoSuchAlgorithmException {
    final X509CertSelector crlCertSelector = new X509CertSelector();
    crlCertSelector.setSubject(crl.getIssuerX500Principal().getEncoded());
    // Require the cRLSign key usage
    crlCertSelector.setKeyUsage(CRL_SIGNING_KEY_USAGE);

    final byte[] skid = CertUtil.getSubjectKeyIdentifier(crl);
    crlCertSelector.setSubjectKeyIdentifier(skid);
    final Set<TrustAnchor> anchors = new HashSet<TrustAnchor>();
    anchors.add(anchor);
    final PKIXParameters pathParameters = new PKIXBuilderParameters(anchors, crlCertSelector);
    pathParameters.setTargetCertConstraints(crlCertSelector);
    pathParameters.setCertStores(pkixParams.getCertStores());
    // Adding the path's own certificates lets the builder find a CRL issuer that is part of the
    // path being validated.
    pathParameters.addCertStore(CertStore.getInstance("Collection",
            new CollectionCertStoreParameters(certPath.getCertificates()),
            ProviderFactory.getProvider(context, ProviderType.DEFAULT)));
    final PkixCertPathBuilder pathBuilder = new PkixCertPathBuilder(context, certStoreEntries, crl);
    return (PKIXCertPathBuilderResult) pathBuilder.engineBuild(pathParameters);
  }

  /** Fetches the CRLs matching the selector from the revocation parameters */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private Set<X509CRL> findCrls(final X509CRLSelector sel) throws InvalidAlgorithmParameterException {
    try {
      // revocationParams must be a CRLParameters, since it is cast; a store error becomes
      // InvalidAlgorithmParameterException with the same message.
      return (Set) ((CRLParameters) revocationParams).getCRLs(sel);
    } catch (CertStoreException ex) {
      throw new InvalidAlgorithmParameterException(ex.getMessage());
    }
  }

  /**
   * Called when a CRL is skipped for scope or reasons, so the message does not describe a CRL that
   * merely did not apply.
   */
  private void clearStatus() {
    statusMessage = "";
  }

  /**
   * Check whether this CRL is verifiable under current keyStore/trustAnchor conditions
   */
  private boolean verifyCrlSignature(final X509CRL crl, final boolean matchesIssuer, final PublicKey ourSigningKey,
                                     final X509Certificate cert, final TrustAnchor trustAnchor) {
    // A CRL equal to the one given at construction is accepted without signature verification.
    if (crl.equals(this.crl)) {
      return true;
    }

    try {
      // The given key is the default. It is replaced by the built path's key when the CRL is
      // indirect, when the certificate has no successor, or when the CRL's key identifier differs
      // from the successor's. Otherwise the successor signs directly, and a key usage present
      // without cRLSign rejects the CRL.
      crlSigningKey = ourSigningKey;
      if (matchesIssuer || cert == null || !crlMatchesIssuer(crl, cert)) {
        final PKIXCertPathBuilderResult path = buildCrlIssuerPath(crl, trustAnchor);
        crlSigningKey = path.getPublicKey();
      } else {
        boolean[] usage = cert.getKeyUsage();
        if (usage != null && !usage[6]) { // verify cRLSign (bit 6) is set
          return false;
        }
      }
      // Uses the PKIX signature provider when one is set, otherwise the default provider lookup.
      if (pkixParams.getSigProvider() != null) {
        crl.verify(crlSigningKey, pkixParams.getSigProvider());
      } else {
        crl.verify(crlSigningKey);
      }
      return true;
    } catch (final IOException e) {
      return false;
    } catch (final GeneralSecurityException e) {
      // No path to verifying CRL; ignore this CRL
    }
    return false;
  }

  /**
   * Compares the CRL's issuing distribution point name with the certificate's distribution point
   * name. Two full names match on any shared general name. A relative name is appended to the CRL
   * issuer name and compared with the other side's directory names. Two relative names must be
   * equal nodes, and any other tag pair fails.
   */
  private boolean issuerPointsMatch(final X500Principal issuerPrin, final DerNode crlIssuer,
      final DerNode statusIssuer) {
    final int crlIssuerType = Asn1Codec.tagValue(crlIssuer.getType().getTagNumber());
    final int statusIssuerType = Asn1Codec.tagValue(statusIssuer.getType().getTagNumber());

    // 0: full name, 1: name relative to the CRL issuer
    if (crlIssuerType == 0 &&
            statusIssuerType == 0) {
      for (int i = 0; i < crlIssuer.size(); i++) {
        final DecodedGeneralName ca = new DecodedGeneralName(crlIssuer.getElement(i));
        for (int j = 0; j < statusIssuer.size(); j++) {
          final DecodedGeneralName si = new DecodedGeneralName(statusIssuer.getElement(j));
          if (ca.equals(si)) {
            return true;
          }
        }
      }
    } else {
      if (crlIssuerType == 1
              && statusIssuerType == 0) {
        final X500Principal crlIssuerDirName =
                CertUtil.appendRdn(issuerPrin, crlIssuer);
        for (int i = 0; i < statusIssuer.size(); i++) {
          final DecodedGeneralName alt = new DecodedGeneralName(statusIssuer.getElement(i));
          // 4: directoryName
          if (alt.getType() == 4 && alt.getDirectoryName().equals(crlIssuerDirName)) {
            return true;
          }
        }
      } else {
        if (crlIssuerType == 0
            && statusIssuerType == 1) {
          final X500Principal statusIssuerDir = CertUtil.appendRdn(issuerPrin, statusIssuer);
          for (int i = 0; i < crlIssuer.size(); i++) {
            final DecodedGeneralName alt = new DecodedGeneralName(crlIssuer.getElement(i));
            if (alt.getType() == 4 && alt.getDirectoryName().equals(statusIssuerDir)) {
              return true;
            }
          }
        } else {
          if (crlIssuerType == 1
                  && statusIssuerType == 1) {
            return crlIssuer.equals(statusIssuer);
          }
        }
      }
    }
    return false;
  }

  private boolean issuerMatchesCert(final X500Principal issuer, final DerNode crlIssuerInfo,
      final X509Certificate cert) {
    // For a full name, the result is true when any directoryName equals the certificate's issuer
    // or any general name is in the set from CertUtil.getPolicies(cert, false). For a relative
    // name, the issuer with the appended name must equal the certificate's issuer.
    if (Asn1Codec.tagValue(crlIssuerInfo.getType().getTag()) == 0) {
      // Full name: a list of general names
      for (int i = 0; i < crlIssuerInfo.size(); i++) {
        final DecodedGeneralName issuerAlt = new DecodedGeneralName(crlIssuerInfo.getElement(i));
        if (issuerAlt.getType() == 4) {
          // Found a directory name, is it cert's issuer?
          if (cert.getIssuerX500Principal().equals(issuerAlt.getDirectoryName())) {
            return true;
          }
        }
        final Set<DecodedGeneralName> certPols =
                CertUtil.getPolicies(cert, false);
        if (certPols.contains(issuerAlt)) {
          return true;
        }
      }
      // We found nothing in crlIssuerSeq that matched cert
      return false;
    } else {
      // Name relative to the CRL issuer
      return CertUtil.appendRdn(issuer, crlIssuerInfo).equals(cert.getIssuerX500Principal());
    }
  }

  /**
   * Returns true if this CRL's scope covers the certificate.
   */
  private boolean checkCrlScope(final X500Principal issuer, final DerNode crlDp, final boolean matchesCert,
      final X509Certificate cert, final DerNode statusDp) {
    /*
     * CRLs that only contain attribute certificates never match.
     */
    if (matchesCert) {
      // An indirect CRL issuer requires an indirect CRL
      if (crlDp == null) {
        // A cRLIssuer lookup accepts only CRLs whose issuing distribution point sets indirectCRL
        // to true; a missing extension or flag rejects the CRL.
        return false;
      }
      final AsnBoolean indirectCrlIndicator = (AsnBoolean) crlDp.getChild("indirectCRL");
      if (indirectCrlIndicator == null || !indirectCrlIndicator.booleanValue()) {
        return false;
      }
    }
    // Without an issuing distribution point, a CRL covers every certificate of its issuer. With
    // one, its name must match the certificate's distribution point name when that is given, or
    // else the certificate's issuer. The only-contains flags then rule out CA certificates or end
    // entities, and the attribute-certificate flag rules out everything.
    if (crlDp != null) {
      final DerNode issuerInfo = crlDp.getChild("distributionPoint");
      if (issuerInfo != null) {
        if (statusDp == null) {
          if (!issuerMatchesCert(issuer, issuerInfo, cert)) {
            return false;
          }
        } else {
          final DerNode pointIssuer = statusDp.getChild("distributionPoint");
          if (pointIssuer != null) {
            if (!issuerPointsMatch(issuer, issuerInfo, pointIssuer)) {
                return false;
            }
          } else {
            if (!issuerMatchesCert(issuer, issuerInfo, cert)) {
              return false;
            }
          }
        }
      }
      final AsnBoolean onlyUserCerts = (AsnBoolean) crlDp.getChild("onlyContainsUserCerts");
      // getBasicConstraints returns -1 for a non-CA certificate, so -1 marks end entities in these
      // two checks.
      if (onlyUserCerts != null && onlyUserCerts.booleanValue() && cert.getBasicConstraints() != -1) {
        return false;
      }
      final AsnBoolean onlyCaCerts = (AsnBoolean) crlDp.getChild("onlyContainsCACerts");
      if (onlyCaCerts != null && onlyCaCerts.booleanValue() && cert.getBasicConstraints() == -1) {
        return false;
      }
      final AsnBoolean onlyAttCerts = (AsnBoolean) crlDp.getChild("onlyContainsAttributeCerts");
      if (onlyAttCerts != null && onlyAttCerts.booleanValue()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Stores references only; nothing is validated here.
   */
  CrlRevocationChecker(final ProviderContext context, final List<DeviceType> certStoreEntries,
      final PKIXParameters pkixParams, final RevocationParameters revocationParams,
      final CertPath certPath, final X509CRL crl) {
    this.pkixParams = pkixParams;
    this.revocationParams = revocationParams;
    this.context = context;
    this.certStoreEntries = certStoreEntries;
    this.certPath = certPath;
    this.crl = crl;
  }

  /**
   * Returns the certificate after cert in the path, or null when cert is last. If cert is absent,
   * indexOf gives -1, so the first certificate is returned.
   */
  private X509Certificate getSuccessorCertificate(final X509Certificate cert) {
    final List<? extends Certificate> certs = certPath.getCertificates();
    final int currentCertIndex = certs.indexOf(cert);
    final int successorCertIndex = currentCertIndex + 1;
    if (successorCertIndex == certs.size()) {
      return null;
    }
    return (X509Certificate) certs.get(successorCertIndex);
  }

  /**
   * Class representing a collection of certificate revocation reasons.
   */
  class ReasonMask {
    /**
     * Reasons are bit positions 0 to 8.
     */
    private final static int REASON_COUNT = 9; // number of reason flags

    private final BitSet bits;

    /**
     * All nine reasons set, used when neither the CRL nor the distribution point limits reasons.
     */
    ReasonMask() {
      bits = new BitSet(REASON_COUNT);
      bits.set(0, REASON_COUNT);
    }

    void intersectWith(final ReasonMask other) {
      bits.and(other.bits);
    }

    ReasonMask(BitSet bits) {
      // Cloned so that later unions do not change the caller's BitSet.
      this.bits = (BitSet) bits.clone();
    }

    boolean isFullMask() {
      // length 9 means the highest set bit is 8, and cardinality 9 then means every bit from 0 to
      // 8 is set; a mask with bit 9 set is never full.
      return bits.length() == REASON_COUNT && bits.cardinality() == REASON_COUNT;
    }

    void unionWith(ReasonMask other) {
      this.bits.or(other.bits);
    }

    /**
     * Represents a change of status if I address new reasons.
     */
    boolean addsNewReasons(final ReasonMask other) {
      // Example: with covered reasons {0,1}, other {1} adds nothing, while other {1,2} adds reason
      // 2.
      BitSet tmp = (BitSet) bits.clone();
      tmp.or(other.bits);
      return !tmp.equals(bits);
    }
  }
}
