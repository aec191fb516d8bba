/*
 * Reads and writes a PKCS #15 token wrapped in CMS, keeping private-key entries and
 * trusted-certificate entries in one map keyed by lower-cased alias. Loading decodes the outer
 * ContentInfo and, for authenticated data, verifies it with the password. It then walks the
 * token's private-key and certificate object lists, builds key entries, indexes non-trusted
 * certificates by key identifier and subject to rebuild each key's chain, and adds trusted
 * certificates last. Storing turns every entry back into PKCS #15 objects and writes them as plain
 * ContentInfo or, with a password, as authenticated data with a password recipient. Entry access
 * is synchronized on the instance, while the generated-alias counter is static and shared by all
 * instances.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.AuthenticatedDataDecoder;
import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.ContentType;
import com.rsa.jsafe.cms.Decoder;
import com.rsa.jsafe.cms.Encoder;
import com.rsa.jsafe.cms.InfoObjectFactory;
import com.rsa.jsafe.cms.KeyContainer;
import com.rsa.jsafe.cms.ParameterFactory;
import com.rsa.jsafe.cms.PasswordRecipientInfo;
import com.rsa.jsafe.cms.RecipientInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * PKCS#15 keystore implementation
 */
@SuppressWarnings(
    {
		"all"
    })
public class Pkcs15KeyStore extends KeyStoreSpi
{
	/////////////////////////////////////////////////////////////////////////
	//
	//	Constants
	//
	/////////////////////////////////////////////////////////////////////////

	/**
	 * Tag number of private key object sequences
	 */
	private static final int PRIVATE_KEY_TYPE = 0x40000000;

	/**
	 * Tag number of certificate object sequences
	 */
	private static final int CERTIFICATE_TYPE = 0x40000004;

	/**
	 * Key store entries by alias.
	 */
	private final Map<String, Object> entries = new HashMap<String, Object>();

	/**
	 * Generated alias
	 */
	private static int aliasCounter = 0;

	/**
	 * Default iteration count
	 */
	private static final int DEFAULT_ITERATION_COUNT = 0x2710;

	/**
	 * Iteration count property
	 */
	private static final String ITERATION_COUNT_PROPERTY = "com.rsa.cryptoj.jce.pkcs15.iterationcount";

	/**
	 * PKCS #15 token content type
	 */
	private static final ContentType PKCS15_CONTENT_TYPE = ContentType
			.getContentType("1.2.840.113549.1.15.3.1");

	/**
	 * Iteration count to use in storing
	 */
	static int iterationCount;

	// Read once at class load, so later changes to the security property have no effect; a missing
	// property gives the default 0x2710 (10000), and any integer that parses, even zero or
	// negative, is used as is.
	static
	{
		try
		{
			iterationCount = Security.getProperty(ITERATION_COUNT_PROPERTY) == null ? DEFAULT_ITERATION_COUNT : Integer.parseInt(Security
					.getProperty(ITERATION_COUNT_PROPERTY));
		}
		catch (final Exception exception)
		{
			// Catches a non-numeric value as well as any failure reading the property, falling
			// back to the default in both cases.
			iterationCount = DEFAULT_ITERATION_COUNT;
		}
	}

	/**
	 * Key store context
	 */
	private final ProviderContext cryptoContext;

	/**
	 * Key store device configuration
	 */
	private final List<DeviceType> providerServices;

	/**
	 * Error messages.
	 */
	private static final String DECODE_ERROR_MESSAGE = "Error decoding PKCS 15 input.";
	private static final String ADD_KEY_ERROR_PREFIX = "Error adding key to KeyStore ";

	/////////////////////////////////////////////////////////////////////////
	//
	//	Private Methods
	//
	/////////////////////////////////////////////////////////////////////////

	/**
	 * Decode an object sequence, trying both tagging forms.
	 * @param buffer attributes buffer to resolve
	 * @param objectType base object type
	 *
	 * @return resolved node
	 */
	private DerNode resolveKeyAttributes(final AnyValue buffer, final Asn1Type objectType)
	{
		// Sequences are written as PathOrObjects' objects, [0] IMPLICIT SEQUENCE OF. If that decode
		// fails, explicit tag 0 is tried, and a failure there propagates to the caller.
		final Asn1Type objectType1 = objectType.applicationTagged(Asn1Codec.contextTag(0x00));

		DerNode key = null;
		try
		{
			key = Asn1Codec.decodeBytes(objectType1, buffer.getEncoded());
		}
		catch (final Asn1Exception exception)
		{
			// Fall back to the other tagging form
			key = Asn1Codec.decodeBytes(objectType.contextTagged(Asn1Codec.contextTag(0x00)), buffer.getEncoded());
		}

		return key;
	}

	/**
	 * The same value under the SEQUENCE tag, which its implicit (one-byte) tag stands in place of.
	 */
	private static AnyValue sequenceTagged(final DerNode value)
	{
		// Overwrites only the identifier byte and keeps the length and content bytes, so it relies
		// on the implicit tag being a single byte; for example a constructed [1] tag (0xA1)
		// becomes a universal SEQUENCE (0x30).
		final byte[] encoded = ((AnyValue) value).toByteArray();
		encoded[0] = 0x30;
		return new AnyValue(encoded);
	}

	/**
	 * Build the keys and certificate sequences.
	 * @return [ privateKeySequence, certSequence ]
	 */
	private List<DerNode> buildKeyAndCertSequences()
			throws CertificateEncodingException,
			UnsupportedEncodingException,
			NoSuchAlgorithmException
	{
		final List<DerNode> privItems = new ArrayList<DerNode>();
		final List<DerNode> certItems = new ArrayList<DerNode>();

		// Walks the map in HashMap order, so the order of objects in the written sequences is not
		// tied to insertion order.
		final Iterator<String> entryIt = this.entries.keySet().iterator();

		while (entryIt.hasNext())
		{
			final Object entry = this.entries.get(entryIt.next());

			if (entry instanceof PrivateKeyEntry)
			{
				final PrivateKeyEntry keyEntry = (PrivateKeyEntry) entry;
				// Builds the key's PKCS #15 object on the first call and caches it inside the
				// entry; building also refills the entry's chain-object list read just below, so
				// this call must come first.
				final DerNode privateKey = keyEntry.getPkcs15Object();
				privItems.add(privateKey);

				// Add associated chain certificates
				final List<DerNode> chainCertificates = keyEntry.getObjectList();
				if (chainCertificates != null)
				{
					certItems.addAll(chainCertificates);
				}
			}
			else if (entry instanceof CertificateCredential)
			{
				// Trusted certificates go into the same list as chain certificates; an empty store
				// still produces both sequences, each with no elements.
				final DerNode objects = ((CertificateCredential) entry).getAttributes();
				certItems.add(objects);
			}
		}

		// PrivateKeyTypeSequence ::= SEQUENCE OF PKCS15Object
		final DerNode sortedPrivKeyObjects = Asn1Codec.fromNamedObject("PrivateKeyTypeSequence", privItems);

		// Each list gets two layers of tagging, the inner tag 0 from applicationTagged and then an
		// outer context tag, 0 for private keys and 4 for certificates; resolveKeyAttributes
		// removes the inner layer on load.
		DerNode keySequence = sortedPrivKeyObjects.applicationTagged(Asn1Codec.contextTag(0x00));

		keySequence = keySequence.contextTagged(Asn1Codec.contextTag(0x00));

		final DerNode sortedCertObjects = Asn1Codec.fromNamedObject("CertificateTypeSequence", certItems);

		DerNode certSequence = sortedCertObjects.applicationTagged(Asn1Codec.contextTag(0x00));

		certSequence = certSequence.contextTagged(Asn1Codec.contextTag(0x04));

		final List<DerNode> result = new ArrayList<DerNode>();

		// Keys come first and certificates second; engineStore places this list as the token's
		// object sequence.
		result.add(keySequence);
		result.add(certSequence);

		return result;
	}

	/**
	 * Attach issuer chains to the private key entries.
	 *
	 * @param issuerMap certificates by key identifier and by subject
	 */
	private void attachIssuerChains(final Map issuerMap)
	{
		// Each private key's chain is built by following issuer links through issuerMap: the first
		// lookup uses the key identifier, and each later one uses the previous certificate's
		// issuer principal.
		final Iterator entryIt = this.entries.values().iterator();

		while (entryIt.hasNext())
		{
			final PKCS15CertificateBuilder entry = (PKCS15CertificateBuilder) entryIt.next();

			if (entry instanceof PrivateKeyEntry)
			{
				final PrivateKeyEntry privateKey = (PrivateKeyEntry) entry;
				// Uses the same asMapKey form as loadCertificateEntry, so lookups match the keys
				// it stored.
				Object keyRef = ByteUtil.asMapKey(privateKey.getKeyId());
				// Example: key id K maps to leaf L issued by CA1, and CA1's subject maps to CA1,
				// which is self-issued, so the chain becomes L, CA1 and the loop stops there. A
				// missing issuer ends the chain early instead of failing.
				for (;;)
				{
					final Certificate certificate = (Certificate) issuerMap.get(keyRef);

					if (certificate != null)
					{
						// Certificates are appended, so the one found by key identifier lands at
						// index 0, where getLeafCertificate looks for the leaf.
						privateKey.addChainCertificate(certificate);

						final X509Certificate x509Certificate = (X509Certificate) certificate;
						if (x509Certificate.getIssuerX500Principal().equals(x509Certificate.getSubjectX500Principal()))
						{
							break;
						}

						keyRef = x509Certificate.getIssuerX500Principal();
					}
					else
					{
						break;
					}
				}
			}
		}
	}

	/**
	 * Set key entry
	 */
	@Override
	public synchronized void engineSetKeyEntry(final String alias, final Key key, final char[] password, final java.security.cert.Certificate[] chain)
			throws KeyStoreException
	{

		// All checks run before any encoding, so a rejected call leaves the store unchanged.
		if (alias == null)
		{
			throw new KeyStoreException("Alias must be present");
		}

		if (!(key instanceof PrivateKey))
		{
			throw new KeyStoreException("Only PrivateKey storage is supported.");
		}

		if (chain == null)
		{
			throw new KeyStoreException("Certificate chain is required");
		}

		// Null and empty passwords are both rejected.
		if ((password == null) || ((password != null) && (password.length == 0)))
		{
			throw new KeyStoreException("Password must be non-null and must not be of length 0.");
		}

		try
		{
			// The key and password are handed to the encoder for the key's algorithm at set time,
			// and the entry keeps the resulting encoded object rather than the Key itself.
			final PrivateKeyEncoder encoder = PrivateKeyEncoder.forAlgorithm(key.getAlgorithm());
			final DerNode privateKeyObject = encoder.encryptKey(key, password, this.cryptoContext);

			// No key identifier is passed here; PrivateKeyEntry takes it from the leaf
			// certificate's subject key identifier when engineStore first builds the object.
			final PrivateKeyEntry entry = new PrivateKeyEntry(
				key.getAlgorithm(),
				alias,
                chain,
                privateKeyObject,
                null,
                this.cryptoContext,
                this.providerServices);

			// Replaces any existing entry under this alias, including a trusted-certificate entry.
			this.entries.put(alias.toLowerCase(), entry);
		}
		catch (final Exception ex)
		{
			// Every failure, including an unsupported algorithm, is wrapped here; only its message
			// is kept, not the cause.
			throw new KeyStoreException(ADD_KEY_ERROR_PREFIX + ex.getMessage());
		}
	}

	/**
	 * Get next generated alias.
	 */
	private String nextGeneratedAlias()
	{
		// The counter is static and never reset, so generated aliases continue "0", "1", "2" and
		// so on across loads and across keystore instances.
		return String.valueOf(aliasCounter++);
	}

	/**
	 * Add private key to key store.
	 */
	@Override
	public synchronized void engineSetKeyEntry(final String alias, final byte[] key, final Certificate[] chain)
			throws KeyStoreException
	{
		// Keys in pre-encoded byte form are never accepted.
		throw new KeyStoreException(ADD_KEY_ERROR_PREFIX + " Operation not supported");
	}

	private static String keyTypeToAlgorithm(final int number)
			throws NoSuchAlgorithmException
	{
		String algorithm = null;
		// These values mirror the ones PrivateKeyEntry.keyTypeCode assigns when writing, so a key
		// written as DSA reads back as DSA; any other tag ends the load with
		// NoSuchAlgorithmException.
		switch (Asn1Codec.tagValue(number))
		{
		case 0x00:
			algorithm = "EC";
			break;

		case 0x01:
			algorithm = "DH";
			break;

		case 0x02:
			algorithm = "DSA";
			break;

		case 0x10:
			algorithm = "RSA";
			break;

		default:
			throw new NoSuchAlgorithmException("Key type not supported");
		}

		return algorithm;
	}

	/**
	 * Decode a certificate, plain or encrypted.
	 *
	 * @param encoded encoded certificate attributes
	 * @param password password for encrypted certificates
	 *
	 * @return the certificate, or null for an unknown form
	 * @throws CertificateException
	 * @throws IOException
	 */
	private X509Certificate decodeCertificate(final AnyValue encoded, final char[] password)
			throws CertificateException,
			IOException
	{
		X509Certificate certificate = null;
		CertificateParser parser = null;
		{

			final DerNode x509CertificateAttributes = Asn1Codec.decodeNamedBytes("X509CertificateAttributes", encoded.getEncoded());
			// The first child is the typeAttributes choice: a [0] value holds the certificate
			// directly, and a [2] value holds it encrypted with the password.
			DerNode subnode = x509CertificateAttributes.getChild(0);

			if (subnode.getTag().getNumber() == Asn1Codec.contextTag(0x00))
			{
				parser = CertificateParser.PLAIN_PARSER;
				// The direct [0] value is the certificate implicitly tagged: its SEQUENCE tag is put back.
				subnode = sequenceTagged(subnode);
			}
			else if (subnode.getTag().getCategory() == Asn1Codec.contextTag(0x02))
			{
				parser = CertificateParser.ENCRYPTED_PARSER;
			}
			else
			{
				// Other forms yield null, and loadCertificateEntry then skips that certificate.
				return null;
			}

			certificate = parser.parse(subnode, password, this.cryptoContext, this.providerServices);
		}

		return certificate;
	}

	/**
	 * Load private key entry from key store.
	 */
	private void loadPrivateKeyEntry(final DerNode privateKeyObject, final String label, final AnyValue commonKeyAttributes, final DerNode privateKey,
			final char[] password)
			throws NoSuchAlgorithmException,
			IOException
	{

		// The key type comes from the tag on the whole PKCS15Object, which PrivateKeyEntry applies
		// with applicationTagged when storing.
		final String algorithm = keyTypeToAlgorithm(privateKeyObject.getTag().getCategory());
		final DerNode commonAttrs = Asn1Codec.decodeNamedBytes("CommonKeyAttributes", commonKeyAttributes.getEncoded());

		// The first field of CommonKeyAttributes is the identifier that attachIssuerChains later
		// uses to find the leaf certificate.
		final OctetStringValue idString = (OctetStringValue) commonAttrs.getChild(0);

		final byte[] keyId = idString.getBytes();

		final PrivateKeyEncoder encoder = PrivateKeyEncoder.forAlgorithm(algorithm);
		// The encoder receives only the typeAttributes value, re-tagged as a SEQUENCE by
		// loadObjects, not the whole object.
		final DerNode encoded = encoder.encryptEncoded(privateKey, password, this.cryptoContext);

		// The entry starts with no chain; attachIssuerChains adds certificates once all objects
		// have been read.
		final PrivateKeyEntry entry = new PrivateKeyEntry(
			algorithm,
			label,
			null,
			encoded,
			keyId,
			this.cryptoContext,
            this.providerServices);
		// Stored under the label as given, which loadObjects has already lower-cased or generated;
		// a duplicate label replaces the earlier key.
		this.entries.put(label, entry);
	}

	/**
	 * Load certificate (chain) entry from key store.
	 *
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 */
	private void loadCertificateEntry(final String label, final AnyValue commonCertificateAttributes, final AnyValue certificateObjectValue,
			final Map certificateMap, final Map trusted_certificateMap, final char[] password)
			throws CertificateException,
			NoSuchAlgorithmException,
			IOException
	{
		final DerNode commonAttrs = Asn1Codec.decodeNamedBytes("CommonCertificateAttributes", commonCertificateAttributes.getEncoded());

		final OctetStringValue idString = (OctetStringValue) commonAttrs.getChild(0);
		final byte[] keyId = idString.getBytes();
		boolean trusted = false;

		// Field [3] of CommonCertificateAttributes is the trusted flag; when it is absent, the
		// certificate counts as not trusted.
		final AsnBoolean flag = (AsnBoolean) commonAttrs.getTagged(Asn1Codec.contextTag(0x03));
		if (flag != null)
		{
			trusted = flag.booleanValue();
		}

		final X509Certificate certificate = decodeCertificate(certificateObjectValue, password);
		if (certificate != null)
		{
			if (trusted)
			{
				// Trusted certificates become entries of their own
				final CertificateCredential entry = new CertificateCredential(certificate, label, this.cryptoContext, this.providerServices);
				// Kept in a separate map keyed by label so that addEntries can settle label
				// clashes after all keys are in place.
				trusted_certificateMap.put(label.toLowerCase(), entry);
			}
			else
			{
				// Each non-trusted certificate is indexed twice, by key identifier for the first
				// chain step and by subject for issuer steps; a later certificate with the same
				// identifier or subject replaces the earlier one.
				certificateMap.put(ByteUtil.asMapKey(keyId), certificate);
				certificateMap.put(certificate.getSubjectX500Principal(), certificate);
			}
		}
	}

	/**
	 * Add trusted certificate entries.
	 *
	 * @param trusted_certificateMap trusted certificate entries
	 */
	private void addEntries(final Map trusted_certificateMap)
	{

		final Iterator entryIt = trusted_certificateMap.values().iterator();

		Map<String, Object> mapTo;
		String alias;

		while (entryIt.hasNext())
		{
			final CertificateCredential entry = (CertificateCredential) entryIt.next();

			// A label already held by a key entry or by an earlier trusted certificate gives this
			// certificate a generated alias instead of overwriting that entry.
			if (this.entries.containsKey(entry.getLabel()))
			{
				mapTo = this.entries;
				// Label already in use: generate an alias
				alias = nextGeneratedAlias();
			}
			else
			{
				mapTo = this.entries;
				alias = entry.getLabel();
			}

			mapTo.put(alias, entry);
		}
	}

	/**
	 * Load the entries of a PKCS #15 token.
	 */
	private void loadPkcs15Token(final byte[] content, final char[] password)
			throws IOException,
			NoSuchAlgorithmException,
			CertificateException
	{
		try
		{
			// Only the third child, the object type sequence, is read; the version and optional
			// attributes are ignored.
			final DerNode pkcs15Token = Asn1Codec.decodeNamedBytes("PKCS15Token", content);

			final DerNode objectSequence = pkcs15Token.getChild(2);

			final int length = objectSequence.size();

			// privatekeyInfoMap collects non-trusted certificates by key identifier and by subject
			// for chain building, and trusted_certificateMap collects trusted-certificate entries
			// by lower-cased label.
			final Map privatekeyInfoMap = new HashMap();
			final Map trusted_certificateMap = new HashMap();

			for (int pos = 0; pos < length; pos++)
			{
				// Objects of any other type are skipped.
				final int category = objectSequence.getChild(pos).getTag().getNumber();

				if ((category == PRIVATE_KEY_TYPE) || (category == CERTIFICATE_TYPE))
				{
					// PKCS15Objects' tag holds the PathOrObjects choice explicitly: [0] objects or
					// [2] direct-protected.
					final DerNode listEntry = ((AnyValue) objectSequence.getChild(pos)).getComponents()[0];
					if (listEntry.getTag().getCategory() == Asn1Codec.contextTag(0x00))
					{
						loadObjects(password, privatekeyInfoMap, trusted_certificateMap, listEntry, category);
					}
					else if (listEntry.getTag().getCategory() == Asn1Codec.contextTag(0x02))
					{
						// The direct-protected form is decrypted with the load password; a null
						// result skips that object list without an error.
						final byte[] content1 = EnvelopeDecoder.decryptEnvelope(password, this.cryptoContext, listEntry);

						if (content1 != null)
						{
							final DerNode sequenceOfObjects = (SequenceOfValue) Asn1Codec.decodeNamedBytes("ObjectTypeSequence", content1);
							loadObjects(password, privatekeyInfoMap, trusted_certificateMap, sequenceOfObjects, category);
						}
					}
				}
			}

			// Chains are attached only after every object has been read, because a certificate may
			// come after the key it belongs to; trusted certificates go in last, so key labels win
			// any clash.
			attachIssuerChains(privatekeyInfoMap);
			addEntries(trusted_certificateMap);
		}
		catch (final Asn1Exception exception)
		{
			// ASN.1 failures surface as IOException, while NoSuchAlgorithmException and
			// CertificateException from individual objects pass through unchanged.
			throw new IOException(DECODE_ERROR_MESSAGE + exception.getMessage());
		}
	}

	private void loadObjects(final char[] password, final Map privatekeyInfoMap, final Map trusted_certificateMap, final DerNode objectSequence,
			final int category)
			throws NoSuchAlgorithmException,
			IOException,
			CertificateException
	{
		DerNode objectSequence1 = objectSequence;
		// Undecoded sequences are decoded with the type matching the category
		if (objectSequence1 instanceof AnyValue)
		{
			final AnyValue objectValue1 = (AnyValue) objectSequence1;
			// A sequence still in raw form is decoded here, first reading tag 0 as implicit and
			// then as explicit.
			if (category == PRIVATE_KEY_TYPE)
			{
				// PrivateKeyTypeSequence ::= SEQUENCE OF PKCS15Object
				objectSequence1 = resolveKeyAttributes(objectValue1, TypeRegistry.builtin.lookup("PrivateKeyTypeSequence"));
			}
			else if (category == CERTIFICATE_TYPE)
			{
				objectSequence1 = resolveKeyAttributes(objectValue1, TypeRegistry.builtin.lookup("CertificateTypeSequence"));
			}
		}

		for (int pos = 0; pos < objectSequence1.size(); pos++)
		{
			final String label;

			// PKCS15Object ::= SEQUENCE
			// {
			// commonObjectAttributes CommonObjectAttributes,
			// commonKeyAttributes CommonKeyAttributes,
			// commonPrivateKeyAttributes CommonPrivateKeyAttributes,
			// privateKey ANY DEFINED BY keyType
			// }
			//
			DerNode itemData = objectSequence1.getChild(pos);

			if (itemData instanceof AnyValue)
			{
				itemData = Asn1Codec.decodeNamedBytes("PKCS15Object", ((AnyValue) itemData).getEncoded());
			}

			// The label is the first field of CommonObjectAttributes; when it is absent, a numeric
			// alias is generated.
			final DerNode charString = itemData.getChild(0).getChild(0);

			if (charString == null)
			{
				label = nextGeneratedAlias();
			}
			else
			{
				// Labels are lower-cased so that the lower-casing lookups in the engine methods
				// find them.
				label = charString.toString().toLowerCase();
			}

			// This is CommonKeyAttributes for private keys and CommonCertificateAttributes for
			// certificates; the field at index 2 is not read.
			final AnyValue key = (AnyValue) itemData.getChild(1);
			// typeAttributes is [1] IMPLICIT, so the attribute types' SEQUENCE tag is put back.
			final AnyValue certificate = sequenceTagged(itemData.getChild(3));

			if (category == PRIVATE_KEY_TYPE)
			{
				loadPrivateKeyEntry(itemData, label, key, certificate, password);
			}
			else if (category == CERTIFICATE_TYPE)
			{
				loadCertificateEntry(label, key, certificate, privatekeyInfoMap, trusted_certificateMap, password);
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////
	//
	//	Interface Methods
	//
	/////////////////////////////////////////////////////////////////////////

	/**
	 * Construct empty key store.
	 */
	public Pkcs15KeyStore(final ProviderContext cryptoContext, final List<DeviceType> providerServices)
	{
		super();

		this.cryptoContext = cryptoContext;
		this.providerServices = providerServices;
	}

	/**
	 * Return aliases.
	 */
	@Override
	public synchronized Enumeration<String> engineAliases()
	{
		// Copies the map, so the returned enumeration is not affected by later changes to the
		// store.
		final Hashtable<String, Object> clone = new Hashtable<String, Object>(this.entries);

		return clone.keys();
	}

	/**
	 * Check for alias.
	 */
	@Override
	public synchronized boolean engineContainsAlias(final String alias)
	{
		// Lookups lower-case the alias, matching how every write path keys its entries.
		return this.entries.get(alias.toLowerCase()) != null;
	}

	/**
	 * Delete alias entry.
	 */
	@Override
	public synchronized void engineDeleteEntry(final String alias)
			throws java.security.KeyStoreException
	{
		this.entries.remove(alias.toLowerCase());
	}

	@Override
	public java.security.cert.Certificate engineGetCertificate(final String alias)
	{
		synchronized (this)
		{
			// Any entry that is not a PrivateKeyEntry is treated as a CertificateCredential; a key
			// entry with no chain returns null.
			final Object scrap = this.entries.get(alias.toLowerCase());

			if (scrap != null)
			{
				if (scrap instanceof PrivateKeyEntry)
				{
					return ((PrivateKeyEntry) scrap).getLeafCertificate();
				}
				else
				{
					return ((CertificateCredential) scrap).getCertificate();
				}
			}
		}
		return null;
	}

	/**
	 * Reverse alias lookup.
	 */
	@Override
	public synchronized String engineGetCertificateAlias(final java.security.cert.Certificate cert)
	{
		if (cert == null)
		{
			return null;
		}

		// Linear scan; if several entries hold an equal certificate, HashMap order decides which
		// alias is returned.
		final Iterator<String> entryIt = this.entries.keySet().iterator();

		while (entryIt.hasNext())
		{
			final String entryAlias = entryIt.next();
			final PKCS15CertificateBuilder entry = (PKCS15CertificateBuilder) this.entries
					.get(entryAlias);

			java.security.cert.Certificate comparison;
			if (entry instanceof PrivateKeyEntry)
			{
				comparison = ((PrivateKeyEntry) entry).getLeafCertificate();
			}
			else if (entry instanceof CertificateCredential)
			{
				comparison = ((CertificateCredential) entry).getCertificate();
			}
			else
			{
				comparison = null;
			}

			if (cert.equals(comparison))
			{
				// This returns the map key under which the entry is found.
				return entryAlias;
			}
		}

		return null;
	}

	@Override
	public java.security.cert.Certificate[] engineGetCertificateChain(final String alias)
	{
		java.security.cert.Certificate[] result = null;

		synchronized (this)
		{
			final Object scrap = this.entries.get(alias.toLowerCase());

			// Trusted-certificate entries have no chain and give null; for key entries the array
			// is a copy made by PrivateKeyEntry.
			if (scrap instanceof PrivateKeyEntry)
			{
				result = ((PrivateKeyEntry) scrap).getCertificateChain();
			}
		}

		return result;
	}

	@Override
	public Date engineGetCreationDate(final String alias)
	{
		synchronized (this)
		{
			final PKCS15CertificateBuilder entry = (PKCS15CertificateBuilder) this.entries.get(alias.toLowerCase());
			if (entry != null)
			{
				return entry.getCreatedAt();
			}
		}

		return null;
	}

	@Override
	public Key engineGetKey(final String alias, final char[] password)
			throws NoSuchAlgorithmException,
			UnrecoverableKeyException
	{
		synchronized (this)
		{
			final PKCS15CertificateBuilder entry = (PKCS15CertificateBuilder) this.entries
					.get(alias.toLowerCase());

			// Only key entries yield a key, and missing aliases or certificate entries give null.
			// The three decode failures all become UnrecoverableKeyException, while
			// NoSuchAlgorithmException passes through.
			if (entry instanceof PrivateKeyEntry)
			{
				try
				{
					return ((PrivateKeyEntry) entry).decryptPrivateKey(password);
				}
				catch (final IOException exception)
				{
					throw new UnrecoverableKeyException("Could not decrypt key: " + exception.getMessage());
				}
				catch (final InvalidKeyException exception)
				{
					throw new UnrecoverableKeyException("Could not decrypt key: " + exception.getMessage());
				}
				catch (final InvalidKeySpecException exception)
				{
					throw new UnrecoverableKeyException("Could not decrypt key: " + exception.getMessage());
				}
			}
		}
		return null;
	}

	@Override
	public synchronized boolean engineIsCertificateEntry(final String alias)
	{
		return (this.entries.get(alias.toLowerCase()) instanceof CertificateCredential);
	}

	@Override
	public synchronized boolean engineIsKeyEntry(final String alias)
	{
		return this.entries.get(alias.toLowerCase()) instanceof PrivateKeyEntry;
	}

	@Override
	public synchronized void engineLoad(final java.io.InputStream is, final char[] password)
			throws java.io.IOException,
			NoSuchAlgorithmException,
			CertificateException
	{
		// A null stream leaves the existing entries untouched.
		if (is == null)
		{
			return;
		}

		// Entries are cleared before decoding, so a load that fails part way leaves the store
		// empty or holding only what was read so far.
		this.entries.clear();

		try
		{
			// The outer content type decides the path: either a bare PKCS #15 token, or
			// authenticated data whose inner content must be a PKCS #15 token.
			Decoder envelopeDecoder = new CmsContentInfoReader(is, null, this.cryptoContext);

			if (envelopeDecoder.getContentType().equals(PKCS15_CONTENT_TYPE))
			{
				// A plain token has no authentication layer, and a load that supplies a password
				// for it fails with IOException.
				if (password != null)
				{
					throw new IOException("Integrity-protection not present.");
				}

				loadPkcs15Token(envelopeDecoder.getContentBytes(), password);
			}
			else if (envelopeDecoder.getContentType().equals(ContentType.AUTHENTICATED_DATA))
			{
				// Authenticated data cannot be checked without a password; the
				// UnrecoverableKeyException travels as the cause.
				if (password == null)
				{
					final IOException exception = new IOException();
					exception.initCause(new UnrecoverableKeyException("Could not load keystore: integrity check failed"));
					throw exception;
				}

				final AuthenticatedDataDecoder dataDecoder = (AuthenticatedDataDecoder) envelopeDecoder.getContentDecoder();

				if (!dataDecoder.getContentType().equals(PKCS15_CONTENT_TYPE))
				{
					throw new IOException(DECODE_ERROR_MESSAGE);
				}

				boolean decrypt_ok = false;

				final RecipientInfo[] decryptInfo = dataDecoder.getRecipientInfos();

				// Only the first PasswordRecipientInfo is tried and other recipient kinds are
				// skipped; a wrong password fails at once instead of trying a later recipient.
				for (int pos = 0; pos < decryptInfo.length; pos++)
				{
					final RecipientInfo info = decryptInfo[pos];

					if (info instanceof PasswordRecipientInfo)
					{
						try
						{
							dataDecoder.decryptAuthenticationKey(info,
									new KeyContainer(password));
							decrypt_ok = true;
							break;
						}
						catch (final CMSException exception)
						{
							final IOException error = new IOException();
							error.initCause(new UnrecoverableKeyException("Could not load keystore: invalid password"));
							throw error;
						}
					}
				}

				// The content is read before verify(), but nothing is loaded unless the key was
				// recovered and the check passes.
				byte[] tokenBytes = dataDecoder.getContentBytes();

				if (!decrypt_ok || !dataDecoder.verify())
				{
					final IOException exception = new IOException();
					exception.initCause(new UnrecoverableKeyException("Could not load keystore: integrity check failed"));
					throw exception;
				}

				loadPkcs15Token(tokenBytes, password);
			}
			else
			{
				throw new IOException(DECODE_ERROR_MESSAGE);
			}
		}
		catch (final CMSException exception)
		{
			// CMS and ASN.1 failures both become IOException carrying the decode message.
			throw new IOException(DECODE_ERROR_MESSAGE + exception.getMessage());
		}
		catch (final Asn1Exception exception)
		{
			throw new IOException(DECODE_ERROR_MESSAGE + exception.getMessage());
		}
	}

	@Override
	public boolean engineProbe(final InputStream stream)
			throws IOException
	{
		if (stream == null)
		{
			throw new NullPointerException("input stream must not be null");
		}

		DataInputStream dataStream = null;
		if (!(stream instanceof DataInputStream))
		{
			dataStream = new DataInputStream(stream);
		}
		else
		{
			dataStream = (DataInputStream) stream;
		}

		try
		{
			// Reads one ASN.1 element and succeeds if it parses as a ContentInfo; the bytes read
			// are consumed from the caller's stream, and I/O errors propagate instead of returning
			// false.
			final byte[] buffer = Bytes.toBytes(Asn1Codec.readContent(dataStream));
			Asn1Codec.decodeNamedBytes("ContentInfo", buffer);
		}
		catch (final Asn1Exception exception)
		{
			return false;
		}

		return true;
	}

	/**
	 * Add certificate entry to key store.
	 */
	@Override
	public synchronized void engineSetCertificateEntry(final String alias, final java.security.cert.Certificate certificate)
			throws java.security.KeyStoreException
	{
		final Object entry = this.entries.get(alias.toLowerCase());

		// A trusted-certificate entry may be replaced, but a key entry under the same alias is
		// refused.
		if ((entry != null) && !(entry instanceof CertificateCredential))
		{
			throw new KeyStoreException("Can not override an entry which is not a trusted certificate entry.");
		}

		if (!(certificate instanceof X509Certificate))
		{
			throw new KeyStoreException("Unsupported certificate class. Expected java.security.cert.X509Certificate");
		}

		try
		{
			// The alias in its original case is passed to the entry as its label, while the map
			// key is lower-cased.
			this.entries.put(
					alias.toLowerCase(),
					new CertificateCredential((X509Certificate) certificate, alias, this.cryptoContext, this.providerServices));
		}
		catch (final CertificateEncodingException exception)
		{
			throw new KeyStoreException( "Unable to encode certificate", exception );
		}
	}

	/**
	 * Return size
	 */
	@Override
	public synchronized int engineSize()
	{
		return this.entries.size();
	}

	/**
	 * Store key store objects
	 */
	@Override
	public synchronized void engineStore(final OutputStream stream, final char[] password)
			throws IOException,
			NoSuchAlgorithmException,
			CertificateException
	{
		OutputStream os = null;
		OutputStream cis = null;

		// Built before any output is written, so an entry that cannot be encoded fails the store
		// without writing to the stream.
		final List<DerNode> objects = buildKeyAndCertSequences();

		// PKCS15Token ::= SEQUENCE
		// {
		// version INTEGER,
		// optionalAttributes ProfileOptionalDesignations,
		// objectTypeSequence ObjectTypeSequence
		// }
		final DerNode pkcs15Token = Asn1Codec.fromNamedObject("PKCS15Token", new Object[] { 0, null, objects });

		try
		{
			// With a password the token is written as authenticated data
			if (password != null)
			{
				// With a password, PBKDF2 with SHA-256 and the configured iterationCount serve the
				// password recipient, and HMAC-SHA256 authenticates the token.
				Encoder encoder = new CmsContentInfoEncoder(stream, null, this.cryptoContext);

				os = encoder.getContentOutputStream(ContentType.AUTHENTICATED_DATA);

				final RecipientInfo[] pwris = new RecipientInfo[1];

				final PasswordRecipientInfo pwri =
						InfoObjectFactory.newPasswordRecipientInfo(
								password,
								"PBKDF2WithSHA256",
								iterationCount);

				pwris[0] = pwri;

				final AuthenticatedDataParameters dataParameters =
						(AuthenticatedDataParameters) ParameterFactory.newAuthenticatedDataParameters(
								pwris,
								"HmacSHA256");

				cis = new AuthenticatedDataEncoder(os, null, dataParameters, this.cryptoContext)
						.getContentOutputStream(PKCS15_CONTENT_TYPE);
				// The whole token is DER-encoded in memory and then written in one call.
				cis.write(Asn1Codec.encodeDer(pkcs15Token));
				// The inner stream is closed before os, which completes the authenticated
				// content first.
				cis.close();
				// Setting os to null marks success, so the finally block does not close it again.
				os.close();
				os = null;
			}
			else
			{
				// ContentInfo ::= SEQUENCE {
				// contentType ContentType,
				// content
				// [0] EXPLICIT ANY DEFINED BY contentType OPTIONAL }
				// }
				//
				final DerNode contentInfo = Asn1Codec.fromNamedObject("ContentInfo", new Object[] { PKCS15_CONTENT_TYPE.getIdentifier(), pkcs15Token });

				cis = null;
				// Without a password the token is written with no protection, and the caller's
				// stream is not closed here.
				stream.write(Asn1Codec.encodeDer(contentInfo));
			}
		}
		finally
		{
			// On failure any stream still open is closed, and close errors are dropped so they do
			// not hide the exception already in flight.
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (final Exception ex)
				{
				}
			}

			if (cis != null)
			{
				try
				{
					cis.close();
				}
				catch (final Exception ex)
				{
				}
			}
		}
	}
}
