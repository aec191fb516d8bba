/*
 * Assembles the PKCS #15 object that describes a certificate and wraps it as a PKCS15Object.
 * Identifiers are derived from the certificate: issuer and serial, the authority key id, and the
 * subject key id, which is computed from the public key when the extension is missing. These are
 * nested into the common, certificate-specific and object attribute structures. Subclasses pass
 * the label, provider context and device configs through the constructor, and buildObject and
 * subjectKeyId read them. The creation time is fixed when the builder is made.
 */
package com.rsa.cryptoj.asn1;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

/**
 * ASN.1 implementation specific class.
 */
public abstract class PKCS15CertificateBuilder {
	/**
	 * Two false flag bits, written as the CommonObjectAttributes flags.
	 */
	private static final boolean[] DEFAULT_FLAGS = new boolean[2];

	final List<DeviceType> configs;

	private final Date createdAt;
	String label;
	ProviderContext context;

	DerNode buildObject(String label, X509Certificate certificate, boolean extractable) throws CertificateEncodingException {
		byte[] subject_key_id = subjectKeyId(certificate);
		DerNode subjectName = subjectName(certificate);
		byte[] authority_key_id = authorityKeyId(certificate);
		// getBasicConstraints returns -1 for a non-CA certificate and the path length limit, 0 or
		// more, for a CA.
		boolean isCA = certificate.getBasicConstraints() >= 0;
		// Choice 1 of CredentialIdentifier names the certificate by issuer name and serial number.
		DerNode credentialId = Asn1Codec.fromNamedObject("CredentialIdentifier",
				new Object[]{1, Asn1Codec.fromNamedObject("IssuerAndSerialNumber",
						new Object[]{Asn1Codec.decodeNamedBytesAt("Name", certificate.getIssuerX500Principal().getEncoded(), 0),
						certificate.getSerialNumber()})});

		DerNode subjectKeyId = null;
		if (subject_key_id != null) {
			// Choice 2 carries the subject key identifier bytes; without one, the sequence below
			// holds a null second entry.
			subjectKeyId = Asn1Codec.fromNamedObject("CredentialIdentifier",
					new Object[]{2, Asn1Codec.fromNamedObject("Identifier", (Object) subject_key_id)});
		}

		//	Issuer/serial identifier, followed by the subject key identifier if present.
		DerNode id = Asn1Codec.fromNamedObject("CredentialIdentifierSequence", new Object[]{credentialId, subjectKeyId});
		id = id.wrapWithTag(Asn1Codec.contextTag(2));

		// Combines the subject key id, the CA flag, the tagged identifier sequence, the caller's
		// extractable flag and the validity period; three optional fields stay empty.
		DerNode credAttribs = Asn1Codec.fromNamedObject("CommonCertificateAttributes",
				new Object[]{subject_key_id, isCA, null, null, null, id, extractable,
				certificate.getNotBefore(), certificate.getNotAfter()});

		DerNode attParms = Asn1Codec.fromNamedObject("X509CertificateAttributes",
				new Object[]{Asn1Codec.decodeNamedBytesAt("Certificate", certificate.getEncoded(), 0).withTag(Asn1Codec.contextTag(0)),
				subjectName, Asn1Codec.decodeNamedBytesAt("Name", certificate.getIssuerX500Principal().getEncoded(), 0).withTag(Asn1Codec.contextTag(0)), certificate.getSerialNumber()});

		// The authority key id may be null when the certificate carries none.
		DerNode attParms2 = Asn1Codec.fromNamedObject("CommonObjectAttributes", new Object[]{label, DEFAULT_FLAGS, authority_key_id, null, null});

		//	All attributes are put together as the PKCS15Object.
		DerNode credential = Asn1Codec.fromNamedObject("PKCS15Object", new Object[]{attParms2, credAttribs, null, attParms.withTag(Asn1Codec.contextTag(1))});
		return credential;
	}

	/**
	 * Gets the creation time.
	 * @return The time.
	 */
	public Date getCreatedAt() {
		// Returns a copy so callers cannot change the stored time.
		return (Date) createdAt.clone();
	}

	DerNode subjectName(X509Certificate certificate) {
		return Asn1Codec.decodeNamedBytesAt("Name", certificate.getSubjectX500Principal().getEncoded(), 0);
	}

	byte[] authorityKeyId(X509Certificate certificate) {
		// Yields null when the extension is absent or has no keyIdentifier field.
		byte[] authKeyId = CertUtil.getExtensionOctets(certificate, KnownOids.AUTHORITY_KEY_IDENTIFIER);
		if (authKeyId != null) {
			DerNode aki = Asn1Codec.decodeNamedBytes("AuthorityKeyIdentifier", authKeyId);
			DerNode keyId = aki.getComponentByIdentifier("keyIdentifier");
			if (keyId != null) {
				return ((OctetStringValue) keyId).getBytes();
			}
		}

		return null;
	}

	PKCS15CertificateBuilder(String label, ProviderContext context, List<DeviceType> configs) {
		this.configs = configs;
		this.createdAt = new Date();
		this.label = label;
		this.context = context;
	}

	byte[] subjectKeyId(X509Certificate certificate) {
		byte[] subjectKeyId = CertUtil.getExtensionOctets(certificate, KnownOids.SUBJECT_KEY_IDENTIFIER);
		if (subjectKeyId != null) {
			// The extension value is a DER OCTET STRING, decoded here to the raw identifier bytes.
			OctetStringValue skid = (OctetStringValue) Asn1Codec.decodeNamedBytes("SubjectKeyIdentifier", subjectKeyId);
			return skid.getBytes();
		}

		// With no extension, the identifier is computed from the public key using the provider
		// context and configs; a NoSuchAlgorithmException becomes an unchecked RuntimeException.
		PublicKey pub = certificate.getPublicKey();
		try {
			return CertUtil.computeSubjectKeyId(pub, context, configs);
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Gets the label value.
	 * @return The label.
	 */
	public String getLabel() {
		return label;
	}

}
