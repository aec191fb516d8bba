package com.rsa.sslj.asn1;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * DER serialization of sessions.
 * 
 * <p>An ASN.1 structure is defined to encode the required items of a
 * session.  The encoded data can be passed to an external session cache
 * and decoded again for a later resumption attempt.</p>
 */
public class SessionCodec {

	static {
		// The schema is registered once, at class load; decodeNamed("SSLSession", ...) depends on
		// it. Field order here must match the data array in encodeSession.
		TypeRegistry reg = TypeRegistry.instance;
		StringBuffer sb = new StringBuffer();
		sb.append("SSLSession ::= SEQUENCE {");
		sb.append("  version                         INTEGER,");
		sb.append("  ssl_version                     INTEGER,");
		sb.append("  cipher                          OCTET STRING,");
		sb.append("  session_id                      OCTET STRING,");
		sb.append("  master_key                      OCTET STRING,");
		sb.append("  key_arg                    [0]  IMPLICIT OCTET STRING OPTIONAL,");
		sb.append("  time                       [1]  INTEGER OPTIONAL,");
		sb.append("  timeout                    [2]  INTEGER OPTIONAL,");
		sb.append("  peer_certificate           [3]  ANY OPTIONAL,");
		sb.append("  session_id_context         [4]  OCTET STRING OPTIONAL,");
		sb.append("  verify_result              [5]  INTEGER OPTIONAL,");
		sb.append("  tlsext_hostname            [6]  OCTET STRING OPTIONAL,");
		sb.append("  tlsext_tick_lifetime       [9]  OCTET STRING OPTIONAL,");
		sb.append("  tlsext_tick                [10] OCTET STRING OPTIONAL,");
		sb.append("  tlsext_truncated_hmac      [50] BOOLEAN OPTIONAL,");
		sb.append("  tlsext_maxfragment_length  [51] INTEGER OPTIONAL}");
		SchemaParser.parse(reg, sb);
	}

	private static final String DER_ENC = "UTF-8";
	/**
	 * Always written as the first field. checkVersion rejects data whose version is above this
	 * value.
	 */
	private static final Integer CURRENT_VERSION = 1;

	/**
	 * Encode a session in DER format.  The returned array can be used to pass
	 * a session to the external session cache.
	 *  
	 * @param ss  the session
	 * 
	 * @return the der encoded representation of the session
	 */
	public static byte[] encodeSession(SessionImpl ss) {
		if (ss == null) {
			return null;
		}

		try {
			if (ss.getMasterSecret() == null) {
				throw new IllegalArgumentException("Session object does not have context id");
			}

			X509Certificate[] certs = ss.peerCertificates;
			Value certificate;
			// Only the first peer certificate is kept. It is re-tagged [3] to match
			// peer_certificate in the schema.
			if (certs != null && certs.length > 0) {
				certificate = Asn1Utils.decode(Asn1Types.INSTANCE, certs[0].getEncoded(), 0);
				certificate = certificate.getComponentWithExplicitTag(Asn1Utils.contextTag(3));
			} else {
				certificate = null;
			}

			ServerNameExtension sni = (ServerNameExtension)ss.getAttribute(ExtensionType.SERVER_NAME);
			byte[] hostnameData;
			// Only the first server name is stored, as UTF-8 bytes; with no names the field is
			// left out.
			if (sni == null || sni.getNames().length == 0) {
				hostnameData = null;
			} else {
				hostnameData = (sni.getNames()[0]).getBytes(DER_ENC);
			}

			Object maxFragmentLengthData = null;
			// Truncated HMAC is stored as TRUE when present and omitted otherwise.
			Object truncatedHmacData = ss.getAttribute(ExtensionType.TRUNCATED_HMAC) == null ? null : Boolean.TRUE;
			EcPointFormatsExtension ecPointFormats = (EcPointFormatsExtension)ss.getAttribute(ExtensionType.MAX_FRAGMENT_LENGTH);
			if (ecPointFormats != null) {
				maxFragmentLengthData = Integer.valueOf(ecPointFormats.getEncoded()[4]);
			}

			// The sixteen entries map one-to-one onto the schema fields in order; null leaves an
			// optional field out.
			Object[] data = new Object[] {
			        CURRENT_VERSION,
			        ss.protocol.code,
			        ss.cipherSuite.getWireCode(),
					ss.getId(),
					ss.getSessionBytes(),
					null,
					ss.getCreationTime(),
					null,
					certificate,
					ss.getMasterSecret(),
					null,
					hostnameData,
					null,
					null,
					truncatedHmacData,
					maxFragmentLengthData
					};
			Value sessionVal = Asn1Utils.decodeNamed("SSLSession", data);
			return Asn1Utils.encodeDer(sessionVal);
		} catch (Exception ex) {
			// Every failure, including the checks above, surfaces as CertificateProcessingException.
			throw new CertificateProcessingException(ex);
		}
	}

	/**
	 * Decode the serialized form of the session.
	 * 
	 * @param data  the serialized form
	 * @param provider  the provider configuration
	 * 
	 * @return the decoded session
	 */
	public static SessionImpl decodeSession(byte[] data, ProviderConfig provider) {
		// Null in gives null out.
		if (data == null) {
			return null;
		}

		Value sslSession;
		try {
			sslSession = Asn1Utils.decodeNamed("SSLSession", data, 0);

			// Components are read by position: 1 ssl_version, 2 cipher, 3 session_id, 4
			// master_key. The version field at 0 is not checked on this path.
			int version = ((IntegerValue)sslSession.getComponent(1)).toInt();
			byte[] cipher = ((OctetStringValue)sslSession.getComponent(2)).getContentCopy();
			byte[] sessionId = ((OctetStringValue)sslSession.getComponent(3)).getContentCopy();
			SessionImpl ss = SessionImpl.createWithId(version, CipherSuiteInfo.fromCode(cipher), sessionId, null, 0);
			ss.setSessionBytes(((OctetStringValue)sslSession.getComponent(4)).getContentCopy());
			ss.setMasterSecret(((OctetStringValue)sslSession.getOptionalComponent(Asn1Utils.contextTag(4))).getContentCopy());

			IntegerValue creationTime = (IntegerValue)sslSession.getOptionalComponent(Asn1Utils.contextTag(1));
			// A missing time field gives creation time 0.
			ss.setCreationTime((creationTime != null) ? creationTime.toLong() : 0);

			Asn1Object certificate = (Asn1Object)sslSession.getOptionalComponent(Asn1Utils.contextTag(3));
			if (certificate != null) {
				// Only one certificate is restored, built with the provider named in the config.
				CertificateFactory cf = CertificateFactory.getInstance("X.509", provider.providerName);
				X509Certificate[] certs = new X509Certificate[] {(X509Certificate)cf.generateCertificate(new ByteArrayInputStream(certificate.getEncoding()))};
				ss.peerCertificates = certs;
			}

			OctetStringValue ov = (OctetStringValue)sslSession.getOptionalComponent(Asn1Utils.contextTag(6));
			if (ov != null) {
				// Decoded as UTF-8, the same charset encodeSession used.
				String hostname = new String(ov.getContentCopy(), DER_ENC);
				ServerNameExtension sner = new ServerNameExtension(hostname);
				ss.setAttribute(ExtensionType.SERVER_NAME, sner);
			}

			BooleanValue bv = (BooleanValue)sslSession.getOptionalComponent(Asn1Utils.contextTag(50));
			if (bv != null) {
				// A stored FALSE is treated the same as an absent field.
				if (bv.getValue()) {
					TruncatedHmacExt entry = new TruncatedHmacExt();
					ss.setAttribute(ExtensionType.TRUNCATED_HMAC, entry);
				}
			}

			IntegerValue iv = (IntegerValue)sslSession.getOptionalComponent(Asn1Utils.contextTag(51));
			if (iv != null) {
				EcPointFormatsExtension epfExt = new EcPointFormatsExtension(iv.toInt());
				ss.setAttribute(ExtensionType.MAX_FRAGMENT_LENGTH, epfExt);
			}

			return ss;
		} catch (Exception ex) {
			// Report an unsupported version in preference to the generic failure
			checkVersion(data);
			throw new CertificateProcessingException(ex);
		}
	}

	// Check encoded form is for supported version
	private static void checkVersion(byte[] data) {
		ByteBuffer buf = ByteBuffer.wrap(data);
		Asn1Utils.skipElement(buf); // Skip SEQUENCE
		int version = ((IntegerValue)Asn1Utils.decode(IntegerType.INSTANCE, buf)).toInt();
		if (version > CURRENT_VERSION) {
			throw new UnsupportedVersionException(version);
		}
	}

	/*
	 * Used to signal that a decoding error has occurred because of an
	 * incompatible version number
	 */
	static class UnsupportedVersionException extends RuntimeException {

		final int version;

		public UnsupportedVersionException(int version) {
			this.version = version;
		}
	}

}
