/*
 * Rebuilds a PrivateKey from a stored PKCS #15 private key attribute structure. parseKey decodes
 * the structure, decrypts the password-protected key object with the inherited decryptEnvelope,
 * and passes the plain bytes and any stored domain parameters to the algorithm's buildKey. RSA
 * turns the key object into an RSA key spec. DH, DSA and EC rewrap the key bytes as a PKCS #8
 * PrivateKeyInfo, taking parameters from the certificate's public key when none are stored. The
 * decrypted bytes are wiped once building ends, whether it succeeds or throws.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.provider.SensitiveData;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.util.List;

/**
 * ASN.1 implementation specific class.
 */
public abstract class PrivateKeyParser extends EnvelopeDecoder {
	private static final PrivateKeyParser RSA_PARSER = new RsaKeyParser();
	private static final PrivateKeyParser EC_PARSER = new EcKeyParser();
	private static final PrivateKeyParser DH_PARSER = new DhKeyParser();
	private static final PrivateKeyParser DSA_PARSER = new DsaKeyParser();

	static PrivateKeyParser forAlgorithm(String algorithmName) throws NoSuchAlgorithmException {
		// Accepts the same case-insensitive names as PrivateKeyEncoder.forAlgorithm; any other
		// name throws NoSuchAlgorithmException.
		if ("dsa".equalsIgnoreCase(algorithmName)) {
			return DSA_PARSER;
		}

		if ("dh".equalsIgnoreCase(algorithmName) || "diffiehellman".equalsIgnoreCase(algorithmName)) {
			return DH_PARSER;
		}

		if ("rsa".equalsIgnoreCase(algorithmName)) {
			return RSA_PARSER;
		}

		if ("ec".equalsIgnoreCase(algorithmName)) {
			return EC_PARSER;
		}

		throw new NoSuchAlgorithmException("The given key algorithm not supported, " + algorithmName);
	}

	PrivateKey parseKey(String algorithmName, DerNode type, char[] password, Certificate inCert, ProviderContext context, List<DeviceType> configs) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
		Asn1Type matcher = keyAttributes();
		DerNode field, encodedSequence = type;

		// An undecoded value is decoded with the subclass's attribute type, an already decoded
		// sequence is used as it is, and anything else is rejected.
		if (type instanceof AnyValue) {
			encodedSequence = Asn1Codec.decodeBytes(matcher, ((AnyValue) type).getEncoded());
		} else if (!(type instanceof SequenceValue)) {
			throw new IOException("Type attribute is not of correct type");
		}

		field = encodedSequence.getComponentAt(0);
		byte[] keyObjectBytes = null;
		try {
			// Only a constructed [2] component is decrypted; any other form leaves the bytes null,
			// and buildKey then returns null.
			if (field.getTag().constructedForm() == Asn1Codec.contextTag(2)) {
				keyObjectBytes = decryptEnvelope(password, context, field);
			}

			field = encodedSequence.getComponentAt(1);

			//	The encoded object, containing the parameters - if missing, extract from the public key.
			DerNode param = null;
			// Only a sequence carries parameters; for RSA the encoder stores the modulus size
			// here, which RsaKeyParser ignores.
			if (field instanceof SequenceValue) {
				param = field.getComponentAt(0);
			}

			return buildKey(keyObjectBytes, algorithmName, param, inCert, context, configs);
		} finally {
			SensitiveData.clear(keyObjectBytes);
		}
	}

	abstract Asn1Type keyAttributes();
	abstract PrivateKey buildKey(byte[] keyObject, String algorithm, DerNode params, Certificate inCert, ProviderContext context, List<DeviceType> configs) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException;

	private static class DsaKeyParser extends DhKeyParser {
		@Override
		DerNode domainParameters(DerNode field, Certificate inCert) {
			// With no stored parameters, the certificate's parameters are used unchanged.
			if (field == null) {
				return super.domainParameters(null, inCert);
			}

			DerNode params = field;
			if (params instanceof AnyValue) {
				// Stored values are DomainParameters; fields are picked by name and put back in
				// Dss-Parms order p, q, g, undoing the reordering in DsaKeyEncoder.
				params = Asn1Codec.decodeNamedBytes("DomainParameters", ((AnyValue) params).getEncoded());
			}

			return Asn1Codec.fromNamedObject("Dss-Parms", new Object[]{params.getComponentByIdentifier("p"), params.getComponentByIdentifier("q"), params.getComponentByIdentifier("g")});
		}
	}

	private static class EcKeyParser extends DhKeyParser {
		@Override
		byte[] encodeKeyObject(byte[] encoded) {
			// Rewraps the stored private integer as an ECPrivateKey with version 1, leaving its
			// optional parameter and public key fields empty, to form the inner PKCS #8 key bytes.
			return Asn1Codec.encode(
					Asn1Codec.fromNamedObject("ECPrivateKey",
							new Object[]{1, BigIntConverter.toByteArray(((IntegerValue) Asn1Codec.decodeBytes(IntegerType.INSTANCE, encoded)).toBigInteger()), null, null}));
		}
	}

	private static class DhKeyParser extends PrivateKeyParser {
		@Override
		Asn1Type keyAttributes() {
			return TypeRegistry.builtin.lookup("OtherPrivateKeyAttributes");
		}

		DerNode domainParameters(DerNode field, Certificate inCert) {
			if (field == null) {
				// Without stored parameters, inCert must be non-null; the parameters are component
				// 1 of the AlgorithmIdentifier, which is component 0 of the SubjectPublicKeyInfo.
				return Asn1Codec.decodeNamedBytes("SubjectPublicKeyInfo", inCert.getPublicKey().getEncoded()).getComponentAt(0).getComponentAt(1);
			} else
				return field;
		}

		@Override
		PrivateKey buildKey(byte[] keyObject, String algorithm, DerNode type, Certificate inCert, ProviderContext context, List<DeviceType> configs) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
			// A null key object, which means no encrypted envelope was found, yields a null key
			// rather than an error.
			if (keyObject == null) {
				return null;
			}

			try {
				Object[] parms = new Object[2];
				parms[0] = AlgorithmRegistry.keyAlgorithmFromName(algorithm).getOid();
				parms[1] = domainParameters(type, inCert);
				DerNode privateKeyAlgorithm = Asn1Codec.fromNamedObject("PrivateKeyAlgorithmIdentifier", parms);

				// Builds PrivateKeyInfo version 0 with no attributes; encodeKeyObject lets EC
				// rewrap the private value first.
				DerNode object = Asn1Codec.fromNamedObject("PrivateKeyInfo",
						new Object[]{0, privateKeyAlgorithm, encodeKeyObject(keyObject), null});
				PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Asn1Codec.encodeDer(object));
				return CryptoFactory.keyFactory(algorithm, context, configs, null).engineGeneratePrivate(spec);
			} catch (Asn1Exception ex) {
				// Malformed ASN.1 surfaces as InvalidKeyException.
				throw new InvalidKeyException("Invalid key data.");
			}
		}

		byte[] encodeKeyObject(byte[] encoded) {
			return encoded;
		}
	}

	private static class RsaKeyParser extends PrivateKeyParser {
		@Override
		Asn1Type keyAttributes() {
			return TypeRegistry.builtin.lookup("PrivateRSAKeyAttributes");
		}

		@Override
		PrivateKey buildKey(byte[] keyObject, String algorithm, DerNode field, Certificate inCert, ProviderContext context, List<DeviceType> configs) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
			if (keyObject == null) {
				return null;
			}

			try {
				// Components are read by position in the order RsaKeyEncoder writes them, and
				// absent optional fields come back null.
				DerNode parsed = Asn1Codec.decodeNamedBytesAt("RSAPrivateKeyObject", keyObject, 0);

				IntegerValue modulus, privateExponent, prime1, prime2, exponent1, exponent2, coefficient, publicExponent;
				modulus = (IntegerValue) parsed.getComponentAt(0);
				publicExponent = (IntegerValue) parsed.getComponentAt(1);
				privateExponent = (IntegerValue) parsed.getComponentAt(2);
				prime1 = (IntegerValue) parsed.getComponentAt(3);
				prime2 = (IntegerValue) parsed.getComponentAt(4);
				exponent1 = (IntegerValue) parsed.getComponentAt(5);
				exponent2 = (IntegerValue) parsed.getComponentAt(6);
				coefficient = (IntegerValue) parsed.getComponentAt(7);

				// The modulus and the private exponent are the minimum needed for any RSA key
				// spec.
				if (modulus == null || privateExponent == null) {
					throw new InvalidKeySpecException("Could not construct RSA key from data.");
				}

				RSAPrivateKeySpec spec;
				// If any of the six CRT fields is missing, the key is built from the modulus and
				// private exponent alone, which is the two-field form RsaKeyEncoder writes for
				// non-CRT keys.
				if (publicExponent == null || prime1 == null || prime2 == null || exponent1 == null || exponent2 == null || coefficient == null) {
					spec = new RSAPrivateKeySpec(modulus.toBigInteger(), privateExponent.toBigInteger());
				} else {
					spec = new RSAPrivateCrtKeySpec(modulus.toBigInteger(), publicExponent.toBigInteger(),
							privateExponent.toBigInteger(), prime1.toBigInteger(), prime2.toBigInteger(),
							exponent1.toBigInteger(), exponent2.toBigInteger(), coefficient.toBigInteger());
				}

				return CryptoFactory.keyFactory(algorithm, context, configs, null).engineGeneratePrivate(spec);
			} catch (Asn1Exception ex) {
				throw new InvalidKeyException("Invalid key data.");
			}
		}
	}
}
