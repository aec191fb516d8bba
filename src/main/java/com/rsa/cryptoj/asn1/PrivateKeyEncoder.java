/*
 * Encodes a private key into the PKCS #15 private key attributes for its type and encrypts the key
 * material as password-based CMS EnvelopedData tagged [2]. forAlgorithm picks a shared, stateless
 * encoder by algorithm name. encryptKey calls the subclass's encodeKey and extractParam, encrypts
 * the encoding through encryptBytes, and lets buildAttributes combine the ciphertext with the
 * parameters. encryptEncoded instead takes a stored attribute structure and replaces its plain
 * first component with an encrypted one. RSA stores a full key object plus the modulus size; DH,
 * DSA and EC share one path that stores the private value and the algorithm parameters.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.ContentType;
import com.rsa.jsafe.cms.ParameterFactory;
import com.rsa.jsafe.cms.RecipientInfo;
import com.rsa.jsafe.provider.SensitiveData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.util.ArrayList;
import java.util.List;

/**
 * ASN.1 implementation specific class.
 */
public abstract class PrivateKeyEncoder {
	static final String AES_CBC_PADDING = "AES/CBC/PKCS5Padding";
	static final String PBKDF2_ALGORITHM = "PBKDF2WithSHA256";
	static final int KEY_BITS = 256;

	private static final PrivateKeyEncoder RSA_CODEC = new RsaKeyEncoder();
	private static final PrivateKeyEncoder DH_CODEC = new DhKeyEncoder();
	private static final PrivateKeyEncoder DSA_CODEC = new DsaKeyEncoder();
	private static final PrivateKeyEncoder EC_CODEC = new EcKeyEncoder();

	DerNode encryptEncoded(DerNode encoded, char[] password, ProviderContext context) throws IOException {
		DerNode decoded = Asn1Codec.decodeNamedBytes(attributeName(), ((AnyValue) encoded).getEncoded());
		// A first component with constructed context tag [2] is already encrypted, so the decoded
		// structure is returned unchanged.
		if (decoded.getComponentAt(0).getTag().constructedForm() == Asn1Codec.contextTag(2)) {
			return decoded;
		}

		// A [0]-tagged first component holds the plain key object; its encoding is encrypted, and
		// the remaining components are copied after it in their original order.
		if (decoded.getComponentAt(0).getTag().getTag() == Asn1Codec.contextTag(0)) {
			List<Object> all = new ArrayList<Object>();
			all.add(encryptBytes(((AnyValue) decoded.getComponentAt(0)).getEncoded(), password, context));

			for (int i = 1; i < decoded.size(); ++i) {
				all.add(decoded.getComponentAt(i));
			}

			return Asn1Codec.fromNamedObject(attributeName(), all);
		}

		// Any other first component yields null.
		return null;
	}

	DerNode encryptKey(Object key, char[] password, ProviderContext context) throws CMSException, IOException {
		if (key instanceof Key) {
			Object param = extractParam((Key) key);

			// The finished attributes are tagged [1].
			return buildAttributes(encryptBytes(encodeKey(key), password, context), param).withTag(Asn1Codec.contextTag(1));
		}

		// Objects that are not a java.security.Key yield null.
		return null;
	}

	DerNode encryptBytes(byte[] value, char[] password, ProviderContext context) throws IOException {
		OutputStream out = null;
		ByteArrayOutputStream byteStream1 = null;

		try {
			byteStream1 = new ByteArrayOutputStream();
			// A single password recipient derives the key with PBKDF2 over SHA-256, using the
			// iteration count kept by the key store.
			RecipientInfo[] recipientInfo = new RecipientInfo[]{new PasswordRecipientInfoImpl(password, PBKDF2_ALGORITHM, Pkcs15KeyStore.iterationCount)};
			EnvelopeParameters envParams = (EnvelopeParameters) ParameterFactory.newEnvelopedDataParameters(recipientInfo,
					AES_CBC_PADDING, 128, null, null, null);

			EnvelopedDataEncoder encoder = new EnvelopedDataEncoder(byteStream1, null, envParams, context);
			out = encoder.getContentOutputStream(ContentType.DATA);
			out.write(value);

			// Closing the content stream completes the envelope, so the buffer is read only after
			// this call; the finally block closes it again and ignores any error.
			out.close();

			byte[] encrypted = byteStream1.toByteArray();
			encrypted[0] = (byte) 0xA2; // context-specific constructed tag [2]

			return new AnyValue(encrypted);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignore) {
				}
			}

			// The input array is wiped whether encryption succeeds or fails, so callers must not
			// reuse it.
			SensitiveData.clear(value);
		}
	}

	abstract DerNode buildAttributes(DerNode encrypted, Object param);
	abstract String attributeName();
	abstract byte[] encodeKey(Object key);
	abstract Object extractParam(Object key);

	static PrivateKeyEncoder forAlgorithm(String algorithmName) throws NoSuchAlgorithmException {
		// Names match case-insensitively, and "dh" and "diffiehellman" share one encoder; any
		// other name throws NoSuchAlgorithmException.
		if ("dsa".equalsIgnoreCase(algorithmName)) {
			return DSA_CODEC;
		}

		if ("dh".equalsIgnoreCase(algorithmName) || "diffiehellman".equalsIgnoreCase(algorithmName)) {
			return DH_CODEC;
		}

		if ("rsa".equalsIgnoreCase(algorithmName)) {
			return RSA_CODEC;
		}

		if ("ec".equalsIgnoreCase(algorithmName)) {
			return EC_CODEC;
		}

		throw new NoSuchAlgorithmException("Unknown/unsupported algorithm name, " + algorithmName);
	}

	private static class EcKeyEncoder extends DhKeyEncoder {
		@Override
		Object decodeKeyObject(byte[] bytes) {
			DerNode encoded = Asn1Codec.decodeNamedBytes("ECPrivateKey", bytes);
			// The octet string at index 1 of ECPrivateKey holds the private value, read as an
			// unsigned big-endian number, so bytes 0x80 0x01 give 32769 rather than a negative
			// value.
			return new BigInteger(1, ((OctetStringValue) encoded.getComponentAt(1)).getBytes());
		}
	}

	private static class DsaKeyEncoder extends DhKeyEncoder {
		@Override
		DerNode buildDomainParams(DerNode value) {
			DerNode dssParms = Asn1Codec.decodeNamedBytes("Dss-Parms", ((AnyValue) value).getEncoded());
			// Dss-Parms lists p, q, g while DomainParameters lists p, g, q, so components 0, 2, 1
			// are taken; the two trailing optional fields stay empty.
			return Asn1Codec.fromNamedObject("DomainParameters",
					new Object[]{dssParms.getComponentAt(0), dssParms.getComponentAt(2), dssParms.getComponentAt(1), null, null});
		}
	}

	private static class DhKeyEncoder extends PrivateKeyEncoder {
		DerNode buildDomainParams(DerNode value) {
			return value;
		}

		@Override
		DerNode buildAttributes(DerNode encrypted, Object param) {
			// The parameters go into ParamsAndOps with no operations field.
			return Asn1Codec.fromNamedObject("OtherPrivateKeyAttributes",
					new Object[]{encrypted, Asn1Codec.fromNamedObject("ParamsAndOps", new Object[]{(DerNode) param, null})});
		}

		Object decodeKeyObject(byte[] bytes) {
			// For DH the inner PKCS #8 private key is a DER INTEGER, decoded as it is.
			return Asn1Codec.decodeBytes(IntegerType.INSTANCE, bytes);
		}

		@Override
		String attributeName() {
			return "OtherPrivateKeyAttributes";
		}

		@Override
		byte[] encodeKey(Object key) {
			byte[] encoded = ((Key) key).getEncoded(), inner = null;
			try {
				DerNode parse = Asn1Codec.decodeNamedBytes("PrivateKeyInfo", encoded);
				// Component 2 of PrivateKeyInfo is the privateKey octet string holding the
				// algorithm-specific key encoding.
				inner = ((OctetStringValue) parse.getComponentAt(2)).getBytes();

				return Asn1Codec.encodeDer(Asn1Codec.fromNamedObject("PrivateKeyObject", decodeKeyObject(inner)));
			} finally {
				// Both the inner key bytes and the full PKCS #8 encoding are wiped, even when
				// decoding throws.
				SensitiveData.clear(inner);
				SensitiveData.clear(encoded);
			}
		}

		@Override
		Object extractParam(Object key) {
			DerNode parsed = Asn1Codec.decodeNamedBytes("PrivateKeyInfo", ((Key) key).getEncoded());
			// Component 1 of PrivateKeyInfo is the AlgorithmIdentifier, and its component 1 is the
			// algorithm parameters.
			return buildDomainParams(parsed.getComponentAt(1).getComponentAt(1));
		}
	}

	private static class RsaKeyEncoder extends PrivateKeyEncoder {
		@Override
		DerNode buildAttributes(DerNode encrypted, Object param) {
			// The param argument is the modulus bit length from extractParam; the last field stays
			// empty.
			return Asn1Codec.fromNamedObject("PrivateRSAKeyAttributes", new Object[]{encrypted, param, null});
		}

		@Override
		String attributeName() {
			return "PrivateRSAKeyAttributes";
		}

		@Override
		byte[] encodeKey(Object key) {
			RSAPrivateKey rsaKey = (RSAPrivateKey) key;
			byte[] encoded = rsaKey.getEncoded();
			int byteLength = encoded.length;
			BigInteger modulus = rsaKey.getModulus();
			DerNode keyObject = null;

			// A non-CRT key or a key with an empty encoding stores only modulus and private
			// exponent, so the parser rebuilds a non-CRT spec.
			if (!(key instanceof RSAPrivateCrtKey) || byteLength == 0) {
				keyObject = Asn1Codec.fromNamedObject("RSAPrivateKeyObject",
						new Object[]{modulus, null, rsaKey.getPrivateExponent(), null, null, null, null, null});
				return Asn1Codec.encodeDer(keyObject);
			}

			RSAPrivateCrtKey crtKey = (RSAPrivateCrtKey) key;
			// A CRT key stores all eight fields in the positions that RsaKeyParser reads back by
			// index.
			keyObject = Asn1Codec.fromNamedObject("RSAPrivateKeyObject",
					new Object[]{modulus, crtKey.getPublicExponent(), crtKey.getPrivateExponent(),
					crtKey.getPrimeP(), crtKey.getPrimeQ(), crtKey.getPrimeExponentP(),
					crtKey.getPrimeExponentQ(), crtKey.getCrtCoefficient()});

			return Asn1Codec.encodeDer(keyObject);
		}

		@Override
		Object extractParam(Object key) {
			// The stored parameter is the modulus size; for example, a 2048-bit modulus gives
			// 2048.
			return ((RSAPrivateKey) key).getModulus().bitLength();
		}
	}
}
