package com.rsa.cryptoj.asn1;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.cert.X509Extension;
import java.security.interfaces.ECPublicKey;

import javax.security.auth.x500.X500Principal;

/**
 * The {@code SuiteBChecks} class checks X.509 certificates and CRLs against
 * the Suite B profile requirements.
 */
public class SuiteBChecks
{
	/**
	 * Returns whether the algorithm and key combination complies with Suite B
	 * standard for Elliptic Curve Digital Signature Algorithm (ECDSA).
	 * 
	 * @param pSignatureOid
	 *            Object Identifier specifying the algorithm
	 * @param pKey
	 *            Public key to check, may be null
	 * @return Returns true if the algorithm and public key combination is valid
	 *         for Suite B. Returns false if the algorithm and public key combination is
	 *         invalid for Suite B.
	 */
	public static boolean hasSuiteBCurve(final KnownOids pSignatureOid, final PublicKey pKey) {
		if (pKey == null) {
			return KnownOids.SHA256_WITH_ECDSA.equals(pSignatureOid)
					|| KnownOids.SHA384_WITH_ECDSA.equals(pSignatureOid);
		}
		try {
			final DerNode decoded = Asn1Codec.decodeNamedBytesAt("SubjectPublicKeyInfo", pKey.getEncoded(), 0);
			final AnyValue params = (AnyValue) decoded.child("algorithm").child("parameters");
			// tag 5 is an ASN.1 NULL, so no curve is named
			if (params == null || params.getTag().getNumber() == 5) {
				return false;
			}
			final byte[] paramEncoded = params.toByteArray();
			ObjectIdentifier oid;
			oid = (ObjectIdentifier) Asn1Codec.decodeBytesAt(Asn1Class.OID_TYPE, paramEncoded, 0);
			if (KnownOids.SHA256_WITH_ECDSA.equals(pSignatureOid)) {
				return oid.equals(KnownOids.SECP256R1.toObjectIdentifier());
			} else if (KnownOids.SHA384_WITH_ECDSA.equals(pSignatureOid)) {
				return oid.equals(KnownOids.SECP384R1.toObjectIdentifier());
			}
		} catch (final Asn1Exception ex) {
		}
		return false;
	}

	/**
	 * Check to verify that neither IssuerUniqueID nor SubjectUniqueID are
	 * present in this X509Certificate.
	 * 
	 * @param cert
	 * X509Certificate to check for unique IDs.
	 * 
	 * @return Returns true is neither IssuerUniqueID nor SubjectUniqueID are
	 * present. Returns false if either IssuerUniqueID or SubjectUniqueID are
	 * present.
	 */
	public static boolean hasNoUniqueIds(final X509CertificateImpl cert)
	{
		return (cert.getIssuerUniqueID() == null) && (cert.getSubjectUniqueID() == null);
	}

	/**
	 * Check to verify that this X509 Certificate is an X509 Version 3
	 * certificate.
	 * 
	 * @param pCert
	 *            X509Certificate to check for X509 version.
	 * 
	 * @return Returns true is the X509Certificate is an X509 version 3
	 *         certificate. Returns false if the X509Certificate is not an X509
	 *         version 3 certificate.
	 */
	public static boolean isVersion3(final X509CertificateImpl pCert)
	{
		return pCert.getVersion() == 3;
	}

	/**
	 * Check to verify that this X509 Certificate uses a Suite B approved
	 * ECDSA curve.
	 * 
	 * @param pCert
	 *            X509Certificate to check for using Suite B approved ECDSA
	 *            algorithm.
	 * 
	 * @return Returns true is the X509Certificate is using a Suite B approved
	 *         ECDSA algorithm. Returns false if the X509Certificate is not using a
	 *         Suite B approved ECDSA algorithm.
	 */
	public static boolean isEcdsaSuiteB(final X509CertificateImpl pCert)
	{
		final String keyType = X509CertificateImpl.Accessor.getSigAlgName2(pCert);
		final byte[] algParams = X509CertificateImpl.Accessor.getSigAlgParams2(pCert);
		if ("EC".equals(keyType) && algParams != null)
		{
			ObjectIdentifier oid;
			try
			{
				oid = (ObjectIdentifier)Asn1Codec.decodeBytesAt(Asn1Class.OID_TYPE, algParams, 0);
			} catch (Asn1Exception ex) {
				return false;
			}
			return (oid.equals(KnownOids.SECP256R1.toObjectIdentifier())) || (oid.equals(KnownOids.SECP384R1.toObjectIdentifier()));
		}

		return false;
	}

	/**
	 * Checks to see if a CRL meets the Suite B standard for CRL profiling
	 * 
	 * @param pCRL
	 *            X509CRL to check for Suite B profile validity
	 * @return Returns true if the pCRL is a valid Suite B CRL. Returns false if
	 *         the pCRL is not a valid Suite B CRL.
	 */
	public static boolean isCrlSuiteB(final X509CRL pCRL)
	{
		return (CertUtil.isNonCriticalExtension(pCRL, KnownOids.AUTHORITY_KEY_IDENTIFIER))
				&& (hasAuthorityKeyIdentifier(pCRL));
	}

	private static boolean hasAuthorityKeyIdentifier(final X509Extension pExt)
	{
		final DerNode ext = CertUtil.parseExtension(pExt, KnownOids.AUTHORITY_KEY_IDENTIFIER);
		return (ext != null) && (ext.child("keyIdentifier") != null);
	}

	/**
	 * Checks the Suite B extension requirements applied to a CA certificate
	 * that is not self-issued.
	 * 
	 * @param pCert
	 *            X509Certificate to check for valid extensions.
	 * @return Returns true if pCert has extensions that comply with these
	 *         requirements. Returns false otherwise.
	 */
	static boolean isSuiteBEndEntity(final X509Certificate pCert)
	{
		return (CertUtil.isNonCriticalExtension(pCert, KnownOids.SUBJECT_KEY_IDENTIFIER))
				&& (hasKeyIdentifier(pCert))
				&& (CertUtil.isNonCriticalExtension(pCert, KnownOids.KEY_USAGE_EXT))
				&& (CertUtil
						.isCriticalExtension(pCert, KnownOids.EXTENDED_KEY_USAGE))
				&& (hasCertSignAndCrlSign(pCert))
				&& (CertUtil.isCriticalExtension(pCert, KnownOids.KEY_USAGE))
				&& (CertUtil.isCa(pCert))
				&& (CertUtil.isNonCriticalExtension(pCert,
						KnownOids.CERTIFICATE_POLICIES))
				&& (hasValidPolicies(pCert));
	}

	/**
	 * Checks that the issuer public key uses the curve required by the
	 * signature algorithm of the subject certificate.
	 * 
	 * @param pSubjectCert
	 *            X509Certificate for which we are validating Suite B
	 *            requirements.
	 * @param pIssuerPublicKey
	 *            Public key of issuer certificate
	 * @return Returns true if the issuer public key OID is a valid key OID or
	 *         false if it is not.
	 */
	public static boolean isSuiteBKeyValid(final X509CertificateImpl pSubjectCert, final PublicKey pIssuerPublicKey)
			throws InvalidKeyException
	{
		final KnownOids subjectSigAlgOid = ExtensionFactory.lookupByName(3, pSubjectCert.getSigAlgOID());

		return hasSuiteBCurve(subjectSigAlgOid, pIssuerPublicKey);
	}

	/**
	 * Checks the Suite B extension requirements applied to a self-issued CA
	 * certificate.
	 * 
	 * @param pCert
	 *            X509Certificate to check for valid extensions
	 * @return Returns true if the extensions for pCert comply with these
	 *         requirements. Returns false otherwise.
	 */
	static boolean isSuiteBSelfIssued(final X509Certificate pCert)
	{
		return (CertUtil.isNonCriticalExtension(pCert, KnownOids.KEY_USAGE_EXT))
				&& (CertUtil
						.isCriticalExtension(pCert, KnownOids.EXTENDED_KEY_USAGE))
				&& (hasCertSignAndCrlSign(pCert))
				&& (CertUtil.isCriticalExtension(pCert, KnownOids.KEY_USAGE))
				&& (CertUtil.isCa(pCert)) && (pCert.getBasicConstraints() == Integer.MAX_VALUE);
	}

	/**
	 * Checks that the curve order of the issuer public key is at least the
	 * curve order of the subject public key.
	 * 
	 * @param pSubjectPublicKey
	 *            PublicKey object of the subject certificate.
	 * @param pIssuerPublicKey
	 *            PublicKey object of issuer certificate whose private key
	 *            verified the signature on the pSubjectPublicKey
	 * @return Returns true if pIssuerPublicKey is null or its order is equal to
	 *         or greater than the order of pSubjectPublicKey. Returns false
	 *         otherwise.
	 * @throws InvalidKeyException
	 *             Thrown if either key is not an EC key
	 */
	public static boolean isCurveOrderAtLeast(final PublicKey pSubjectPublicKey, final PublicKey pIssuerPublicKey)
			throws InvalidKeyException
	{
		if (pIssuerPublicKey == null) {
			return true;
		}

		if ((pSubjectPublicKey instanceof ECPublicKey)
				&& (pIssuerPublicKey instanceof ECPublicKey))
		{
			final ECPublicKey ecSubjectPublicKey = (ECPublicKey)pSubjectPublicKey;
			final ECPublicKey ecIssuerPublicKey = (ECPublicKey)pIssuerPublicKey;

			final BigInteger subjectOrder = ecSubjectPublicKey.getParams()
					.getOrder();
			final BigInteger issuerOrder = ecIssuerPublicKey.getParams()
					.getOrder();

			return issuerOrder.compareTo(subjectOrder) != -1;
		}
		throw new InvalidKeyException(
      				"Unsupported Public Key for Suite B");
	}

	/**
	 * Checks to see if a CRL is an X509 Version 1 CRL.
	 * 
	 * @param pCRL
	 * X509CRL to check for version.
	 * 
	 * @return Returns true if pCRL is an X509 Version 1 CRL. Returns
	 * false otherwise.
	 */
	public static boolean isCrlVersion1(final X509CRL pCRL)
	{
		return pCRL.getVersion() == 1;
	}

	/**
	 * Checks that a CRL uses an approved Suite B curve. This would be
	 * determined by checking if the issuer public key OID is an approved key
	 * OID for the CRL's signature algorithm.
	 * 
	 * @param pCRL
	 *            X509CRL object to check for valid curve used.
	 * @param pIssuerPublicKey
	 *            PublicKey that issued the X509CRL object pCRL.
	 * @return Returns true if the issuer public key uses an approved OID. Returns false 
	 * if the issuer public key is not using an approved OID.
	 */
	public static boolean isCrlSuiteBKeyValid(final X509CRL pCRL, final PublicKey pIssuerPublicKey)
	{
		final KnownOids crlSigAlgOid = ExtensionFactory.lookupByName(3, pCRL.getSigAlgOID());

		return hasSuiteBCurve(crlSigAlgOid, pIssuerPublicKey);
	}

	/**
	 * Checks to see if a certificate meets the Suite B standard for profiling.
	 * 
	 * @param pCert
	 *            X509Certificate to check for valid extensions.
	 * @return Returns true if pCert has extensions that comply with Suite B
	 *         requirements. Returns false if pCert does not have extensions
	 *         that comply with Suite B requirements.
	 */
	public static boolean isSuiteBCertificate(final X509Certificate pCert)
	{
		if (CertUtil.hasBothExtensionSets(pCert))
		{
			final boolean selfIssued = pCert.getIssuerX500Principal().equals(
					pCert.getSubjectX500Principal());

			if ((selfIssued) && (CertUtil.isCa(pCert)))
			{
				return isSuiteBSelfIssued(pCert);
			}
			if (CertUtil.isCa(pCert))
			{
				return isSuiteBEndEntity(pCert);
			}

			return isSuiteBRoot(pCert);
		}

		return false;
	}

	/**
	 * Checks if the Subject Key Identifier extension is present and contains
	 * a key identifier.
	 * 
	 * @param pCert
	 *            X509Extension to check for valid Subject Key Identifier
	 *            extension.
	 * @return Returns true if the X509Extension contains a valid Subject Key
	 *         Identifier extension. Returns false if the X509Extension does not
	 *         contain a valid Subject Key Identifier extension.
	 */
	static boolean hasKeyIdentifier(final X509Extension pCert)
	{
		final DerNode ext = CertUtil.parseExtension(pCert, KnownOids.SUBJECT_KEY_IDENTIFIER);
		if (ext != null)
		{
			final OctetStringValue keyId = (OctetStringValue)ext
					.child("keyIdentifier");
			return keyId != null;
		}

		return false;
	}

	/**
	 * Checks the Suite B extension requirements of a CA certificate with an
	 * unlimited path length.
	 * 
	 * @param pCert
	 *            X509Certificate to check for valid extensions.
	 * @return Returns true if pCert has extensions that comply with these
	 *         requirements. Returns false otherwise.
	 */
	static boolean isSuiteBIntermediate(final X509Certificate pCert)
	{
		return (CertUtil.isNonCriticalExtension(pCert, KnownOids.SUBJECT_KEY_IDENTIFIER))
				&& (hasKeyIdentifier(pCert))
				&& (CertUtil.isNonCriticalExtension(pCert, KnownOids.KEY_USAGE_EXT))
				&& (CertUtil
						.isCriticalExtension(pCert, KnownOids.EXTENDED_KEY_USAGE))
				&& (hasCertSignAndCrlSign(pCert))
				&& (CertUtil.isCriticalExtension(pCert, KnownOids.KEY_USAGE))
				&& (CertUtil.isCa(pCert))
				&& (pCert.getBasicConstraints() == Integer.MAX_VALUE)
				&& (CertUtil.isNonCriticalExtension(pCert,
						KnownOids.CERTIFICATE_POLICIES))
						&& (hasValidPolicies(pCert));
	}

	/**
	 * Checks the Suite B extension requirements applied to a certificate that
	 * is not a CA certificate.
	 * 
	 * @param pCert
	 *            X509Certificate to check for valid extensions.
	 * @return Returns true if pCert has extensions that comply with these
	 *         requirements. Returns false otherwise.
	 */
	static boolean isSuiteBRoot(final X509Certificate pCert)
	{
		return (CertUtil.isNonCriticalExtension(pCert, KnownOids.SUBJECT_KEY_IDENTIFIER))
				&& (hasKeyIdentifier(pCert))
				&& (CertUtil
						.isCriticalExtension(pCert, KnownOids.EXTENDED_KEY_USAGE))
				&& hasSignOrAgreeUsage(pCert)
				&& (CertUtil.isNonCriticalExtension(pCert,
						KnownOids.CERTIFICATE_POLICIES))
						&& (hasValidPolicies(pCert))
						&& hasValidSubjectName(pCert);
	}

	/**
	 * Checks to see if an X509 Certificate contains a Certificate Policy
	 * extension that does not provide a qualifier within each policy
	 * information.
	 * 
	 * @param pCert
	 *            X509 Certificate to check for valid policies
	 * 
	 * @return Returns true if the Certificate Policy extension does not contain
	 *         any sequences that contain a qualifier. Returns false if the
	 *         extension is absent or contains any sequences that contain
	 *         qualifiers.
	 */
	static boolean hasValidPolicies(final X509Certificate pCert)
	{
		final DerNode exts = CertUtil.parseExtension(pCert, KnownOids.CERTIFICATE_POLICIES);

		if (exts != null)
		{
			for (int i = 0; i < exts.size(); i++)
			{
				final DerNode ext = exts.child(i);
				final String policyToCheck = ext.child("policyIdentifier")
						.toString();

				final DerNode policyQualifiers = ext
						.child("policyQualifiers");
				if ((policyToCheck == null) || (policyQualifiers != null))
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Checks for key usage extension value of keyCertSign & cRLSign bits set to
	 * "True"
	 * 
	 * @param pCert
	 *            X509Certificate to check bits set
	 * @return Returns true if pCert has the keyCertSign and cRLSign bits set.
	 *         Returns false if pCert does not have the keyCertSign and CRLSign
	 *         bits set otherwise.
	 */
	static boolean hasCertSignAndCrlSign(final X509Certificate pCert)
	{
		final boolean[] keyUsage = pCert.getKeyUsage();
		boolean hasKeyCertSignAndCrlSign = keyUsage != null;
		if (hasKeyCertSignAndCrlSign)
		{
			hasKeyCertSignAndCrlSign = (keyUsage.length >= 7)
					&& (keyUsage[5]) && (keyUsage[6]);
		}
		return hasKeyCertSignAndCrlSign;

	}

	/**
	 * Checks to see if an X509Certificate has a KeyUsage extension with a value
	 * of digitalSignature or keyAgreement bits set to "True".
	 * 
	 * @param pCert
	 *            X509Certificate to check bits set
	 * @return Returns true of the X509Certificate has the digitalSignature or
	 *         keyAgreement bits set true. Returns false of the X509Certificate
	 *         does not have either these bits set.
	 */
	static boolean hasSignOrAgreeUsage(final X509Certificate pCert)
	{
		final boolean[] keyUsage = pCert.getKeyUsage();
		boolean hasDigitalSignOrKeyAgree = keyUsage != null;

		if (hasDigitalSignOrKeyAgree)
		{
			hasDigitalSignOrKeyAgree = (keyUsage.length >= 5)
					&& ((keyUsage[0]) || (keyUsage[4]));
		}
		return hasDigitalSignOrKeyAgree;
	}

	/**
	 * Checks the Subject Alt Name extension against the subject name of a
	 * certificate.
	 * 
	 * @param pCert
	 *            X509Certificate to check for valid subject name
	 * @return With an empty subject name, returns true only if the Subject Alt
	 *         Name extension is critical. Otherwise returns true if the Subject
	 *         Alt Name extension is absent or non-critical, and false if it is
	 *         critical.
	 */
	static boolean hasValidSubjectName(final X509Certificate pCert)
	{
		final X500Principal subject = pCert.getSubjectX500Principal();
		if (subject.getName().isEmpty())
		{
			return CertUtil.isCriticalExtension(pCert, KnownOids.SUBJECT_ALT_NAME);
		}
		if (pCert.getExtensionValue(KnownOids.SUBJECT_ALT_NAME.toString()) != null)
		{
			return CertUtil.isNonCriticalExtension(pCert, KnownOids.SUBJECT_ALT_NAME);
		}

		return true;
	}
}
