/*
 * Builds the PKCS #15 certificate object for one X.509 certificate once, at construction, and
 * keeps it beside the certificate for the package-private getters.
 */
package com.rsa.cryptoj.asn1;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * ASN.1 implementation specific class.
 */
public final class CertificateCredential extends PKCS15CertificateBuilder {
	private DerNode certificateAttributes;
	private final X509Certificate certificate;

	CertificateCredential(X509Certificate certificate, String label, ProviderContext context, List<DeviceType> configs) throws CertificateEncodingException {
		super(label, context, configs);

		this.certificate = certificate;
		// Runs after the certificate field is set because buildObject reads it; encoding failures
		// escape the constructor, and the object is always marked extractable.
		computeAttributes();
	}

	private void computeAttributes() throws CertificateEncodingException {
		certificateAttributes = buildObject(label, certificate, true);
	}

	X509Certificate getCertificate() {
		return certificate;
	}

	DerNode getAttributes() {
		return certificateAttributes;
	}
}
