package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.InvalidEncodingException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Private key entry of a PKCS #15 key store, together with its certificate
 * chain.
 */
public class PrivateKeyEntry extends PKCS15CertificateBuilder
{
	/**
	 * Return private key type tag.
	 */
	private static int keyTypeCode(final String algorithm)
			throws NoSuchAlgorithmException
	{
		// The chosen tag is applied by buildPkcs15Object and read back by keyTypeToAlgorithm in
		// Pkcs15KeyStore, so the two mappings must change together.
		int number;

		// RSA uses the value 16 as is; the other key types take a tag built
		// from their number.
		if ("RSA".equals(algorithm))
		{
			return 0x10;
		}
		else if ("EC".equals(algorithm))
		{
			number = 0;
		}
		else if ("DH".equals(algorithm) || "DiffieHellman".equals(algorithm))
		{
			number = 1;
		}
		else if ("DSA".equals(algorithm))
		{
			number = 2;
		}
		else
		{
			throw new NoSuchAlgorithmException("Key type not supported: "
					+ algorithm);
		}

		// The EC, DH and DSA numbers 0, 1 and 2 go through contextTag, while RSA returns 0x10
		// directly. "DH" and "DiffieHellman" share number 1, so both load back as "DH".
		return Asn1Codec.contextTag(number);
	}

	/**
	 * Decode the private key with the given password.
	 */
	PrivateKey decryptPrivateKey(final char[] password)
			throws IOException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException
	{
		// The parser is picked by the algorithm name held in alias. The password has to match the
		// one used to encrypt keyNode when the entry was set or loaded.
		final PrivateKeyParser parser = PrivateKeyParser
				.forAlgorithm(this.alias);
		return parser.parseKey(this.alias, this.keyNode, password,
				getLeafCertificate(), this.context, this.configs);
	}

	/**
	 * Key algorithm name.
	 */
	private final String alias;

	/**
	 * Encoded private key.
	 */
	private final DerNode keyNode;

	/**
	 * Certificate chain, leaf certificate at index 0.
	 */
	private Certificate[] certificates;

	/**
	 * Certificate objects built for the chain.
	 */
	private final List<DerNode> objectList = new ArrayList<DerNode>();

	/**
	 * Cached PKCS #15 private key object.
	 */
	private DerNode cachedObject;

	/**
	 * Key identifier
	 */
	private byte[] keyId;

	/**
	 * Append a certificate to the chain.
	 */
	void addChainCertificate(final Certificate cert)
	{
		// Each call copies the array into one that is a slot longer. Calls must come in chain
		// order: leaf first, then each issuer.
		if (certificates == null)
		{
			certificates = new Certificate[0];
		}

		final Certificate[] a = certificates;
		certificates = new Certificate[a.length + 1];
		System.arraycopy(a, 0, certificates, 0, a.length);
		certificates[certificates.length - 1] = cert;
	}

	/**
	 * Key identifier
	 */
	byte[] getKeyId()
	{
		return keyId;
	}

	/**
	 * Map X.509 key usage bits to PKCS #15 key usage flags.
	 */
	private boolean[] mapKeyUsage(final boolean[] in)
	{
		// Expects the X.509 key usage array (digitalSignature, nonRepudiation, keyEncipherment,
		// dataEncipherment, keyAgreement, keyCertSign, cRLSign, ...) and must not get null. The
		// result is the ten PKCS #15 KeyUsageFlags: any signing bit sets sign and signRecover,
		// dataEncipherment sets decrypt, keyAgreement sets derive, keyEncipherment sets unwrap,
		// and nonRepudiation sets nonRepudiation.
		final boolean[] usage = new boolean[10];
		if (in[0] || in[5] || in[6])
		{
			usage[3] = true;
			usage[2] = true;
		}

		if (in[3])
		{
			usage[1] = true;
		}

		if (in[4])
		{
			usage[8] = true;
		}

		if (in[2])
		{
			usage[5] = true;
		}

		if (in[1])
		{
			usage[9] = true;
		}

		return usage;
	}

	/**
	 * Create a private key entry.
	 * 
	 * @param algorithm key algorithm name
	 * @param alias entry alias
	 * @param certificates certificate chain, may be null
	 * @param keyNode encoded private key
	 * @param keyId key identifier, may be null
	 * @param context provider context
	 * @param configs device configurations
	 */
	PrivateKeyEntry(final String algorithm, final String alias,
			final Certificate[] certificates, final DerNode keyNode,
			final byte[] keyId, final ProviderContext context,
			final List<DeviceType> configs)
	{
		super(alias, context, configs);

		if (certificates != null)
		{
			// The array is cloned so the caller's later changes do not reach the entry. A null
			// chain stays null until addChainCertificate runs.
			this.certificates = certificates.clone();
		}
		// The entry alias goes to the superclass. This class's alias field keeps the algorithm
		// name, which keyTypeCode and PrivateKeyParser.forAlgorithm read.
		this.alias = algorithm;
		this.keyNode = keyNode;
		this.keyId = CloneUtil.cloneBytes(keyId);
	}

	/**
	 * Build PKCS #15 object from the key and its certificates.
	 */
	private void buildPkcs15Object()
			throws CertificateEncodingException,
			NoSuchAlgorithmException
	{
		byte[] authority = null;
		DerNode subject = null;
		Date expiration = null;
		boolean[] usage = { false, false, false, false, false, false, false,
				false, false, false };

		if (keyNode == null)
		{
			throw new InvalidEncodingException(
					"No key present for creating key entry");
		}

		// A key identifier given at construction is dropped here. Only the leaf certificate's
		// subject key identifier is written.
		this.keyId = null;
		this.objectList.clear();
		Date creationTime = new Date();
		if ((certificates != null) && (certificates.length > 0))
		{
			for (int pos = 0; pos < certificates.length; pos++)
			{
				// Every chain element must be an X509Certificate, or the cast throws
				// ClassCastException.
				final X509Certificate certificate = (X509Certificate) certificates[pos];

				if (pos == 0)
				{
					// Common attributes come from the leaf certificate
					this.keyId = subjectKeyId(certificate);
					final boolean[] keyUsage = certificate.getKeyUsage();
					if (keyUsage != null)
					{
						usage = mapKeyUsage(keyUsage);
					}
					subject = subjectName(certificate);
					authority = authorityKeyId(certificate);
					creationTime = certificate.getNotBefore();
					expiration = certificate.getNotAfter();
				}

				// Each certificate of the chain, leaf included, is added to objectList.
				// Pkcs15KeyStore writes them into the certificate sequence.
				final DerNode node = buildObject(this.label, certificate, false);
				this.objectList.add(node);
			}
		}

		// This throws when there is no chain, or when the leaf has no subject key identifier.
		if (this.keyId == null)
		{
			throw new InvalidEncodingException(
					"No certificates are associated with the private key");
		}

		// The native flag is FALSE, and the validity dates come from the leaf certificate.
		final DerNode keyAttr = Asn1Codec.fromNamedObject(
				"CommonKeyAttributes", new Object[] { this.keyId, usage,
						Boolean.FALSE, null, null, creationTime, expiration });

		// CommonPrivateKeyAttributes is left out when the leaf supplies no subject name.
		final DerNode privAttr = (subject != null) ? Asn1Codec
				.fromNamedObject("CommonPrivateKeyAttributes", new Object[] { subject, null })
				.contextTagged(Asn1Codec.contextTag(0)) : null;

		// PKCS15Object ::= SEQUENCE
		// {
		// commonObjectAttributes CommonObjectAttributes,
		// commonKeyAttributes CommonKeyAttributes,
		// commonPrivateKeyAttributes CommonPrivateKeyAttributes,
		// privateKey ANY DEFINED BY keyType
		// }
		//
		Object[] keyObjectData = new Object[] {
				Asn1Codec.fromNamedObject("CommonObjectAttributes", new Object[] { this.label,
						new boolean[] { true, false },
						authority, null, null }),
				keyAttr,
				privAttr,
				this.keyNode };

		final DerNode keyObject = Asn1Codec.fromNamedObject("PKCS15Object", keyObjectData);

		// Tag the object with its key type.
		final DerNode tagged = keyObject;
		// The outer application tag records the key type, so the store can recover the algorithm
		// without decoding the key.
		this.cachedObject = tagged.applicationTagged(keyTypeCode(this.alias));
	}

	/**
	 * Access leaf certificate if present.
	 * 
	 * @return current leaf certificate or null if none.
	 */
	Certificate getLeafCertificate()
	{
		Certificate certificate = null;
		if ((this.certificates != null) && (this.certificates.length != 0))
		{
			certificate = this.certificates[0];
		}

		return certificate;
	}

	/**
	 * Access certificate chain if present.
	 */
	Certificate[] getCertificateChain()
	{
		Certificate[] chain = null;
		if (this.certificates != null)
		{
			chain = this.certificates.clone();
		}

		return chain;
	}

	/**
	 * Get private key object.
	 * 
	 * @return private key object
	 */
	DerNode getPkcs15Object()
			throws CertificateEncodingException,
			NoSuchAlgorithmException
	{
		// The object is built once. Certificates added to the chain after that are not reflected
		// in it.
		if (this.cachedObject == null)
		{
			buildPkcs15Object();
		}

		return this.cachedObject;
	}

	/**
	 * Get PKCS#15 object list associated with private key
	 * 
	 * @return get PKCS#15 object list associated with private key
	 */
	List<DerNode> getObjectList()
	{
		// This returns the live list, which stays empty until getPkcs15Object has built the
		// object.
		return this.objectList;
	}
}
