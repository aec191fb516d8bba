/*
 * Turns a stored PKCS #15 certificate value back into an X509Certificate through one of two
 * shared, stateless parsers. The plain one hands the node's encoding straight to a certificate
 * factory. The encrypted one first opens a password-protected enveloped-data blob with the
 * inherited decryptEnvelope. Both build a fresh factory from the given provider context and device
 * configs on every call.
 */
package com.rsa.cryptoj.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * ASN.1 implementation specific class.
 */
public abstract class CertificateParser extends EnvelopeDecoder {
	static final CertificateParser PLAIN_PARSER = new PlainCertificateParser();
	static final CertificateParser ENCRYPTED_PARSER = new PasswordCertificateParser();
	abstract X509Certificate parse(DerNode object, char[] password, ProviderContext context, List<DeviceType> configs) throws CertificateException, IOException;

	private static class PasswordCertificateParser extends CertificateParser {
		@Override
		X509Certificate parse(DerNode object, char[] password, ProviderContext context, List<DeviceType> configs) throws CertificateException, IOException {
			CertificateFactoryHolder factory = new CertificateFactoryHolder(context, configs);
			byte[] decryptEnvelope = decryptEnvelope(password, context, object);
			// A null result from decryptEnvelope yields a null certificate rather than an
			// exception.
			if (decryptEnvelope != null) {
				return (X509Certificate) factory.engineGenerateCertificate(new ByteArrayInputStream(decryptEnvelope));
			}

			return null;
		}
	}

	private static class PlainCertificateParser extends CertificateParser {
		@Override
		X509Certificate parse(DerNode object, char[] password, ProviderContext context, List<DeviceType> configs) throws CertificateException, IOException {
			CertificateFactoryHolder teefer = new CertificateFactoryHolder(context, configs);

			// The password is ignored here, and the node must be an AnyValue or the cast fails.
			ByteArrayInputStream in = new ByteArrayInputStream(((AnyValue) object).getEncoded());

			return (X509Certificate) teefer.engineGenerateCertificate(in);
		}
	}
}
