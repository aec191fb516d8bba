/*
 * Exposes the certificates and private keys on a PKCS #11 token as a java.security KeyStore.
 * engineLoad scans the device into an in-memory map from alias to chain entry. Read methods answer
 * from that map. Write methods first check for conflicts, then change the device, then update the
 * map. During loading, certificates are grouped by label and turned into aliases. Each RSA, DSA
 * and EC key is then paired with the certificate that has the same id, which makes that entry a
 * key entry whose chain is built by following issuer names. Most engine methods require a prior
 * successful load. Writes are refused while any duplicate flag from the last load is set.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.KeyBuilder;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.ncm.cert.Pkcs11Certificate;
import com.rsa.crypto.ncm.cert.Pkcs11CertificateIterator;
import com.rsa.crypto.ncm.key.Pkcs11Key;
import com.rsa.crypto.ncm.key.Pkcs11KeyBuilder;
import com.rsa.crypto.ncm.key.Pkcs11KeyIterator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

public class Pkcs11KeyStore extends KeyStoreSpi {

	/**
	 * Converts aliases to PKCS #11 ids and printable ids back to labels.
	 */
	private static final Charset utf8;

	/**
	 * Maps each alias to its entry. Insertion order is kept, so aliases enumerate in load order.
	 * An entry with a null key algorithm is a trusted-certificate entry.
	 */
	private final Map<String, Pkcs11KeyStore.CertChainEntry> entries;

	/**
	 * Holds the ids of private keys found on the device with no certificate of the same id. New
	 * entries may not reuse these ids.
	 */
	private final List<byte[]> orphanKeyIds;

	/**
	 * Set only at the very end of loadFromDevice, so a load that throws leaves the store unusable.
	 */
	private boolean loaded;

	/**
	 * Set when two certificate groups would need the same label. Any of the three duplicate flags
	 * makes checkWritable reject every write.
	 */
	private boolean duplicateLabel;

	private boolean duplicateCertId;

	private boolean duplicateKeyId;

	/**
	 * Used, together with certFactories, to parse certificates handed in by callers. Loading from
	 * the device parses with ProviderList.DEFAULT_TYPES instead.
	 */
	private final ProviderContext certFactory;

	private final List<DeviceType> certFactories;

	/**
	 * Used for wrapping returned keys and converting incoming ones. keyManager comes from the
	 * inner module when this one is a ModuleWrapper.
	 */
	private final CryptoModule module;

	private final Pkcs11KeyBuilder keyManager;


	/**
	 * The key id is the entry's first certificate id, because a key and its leaf certificate are
	 * stored under the same id. Returns null for a null entry or a trusted-certificate entry.
	 * Device errors and unknown algorithms become SecurityException.
	 */
	private Pkcs11Key loadPrivateKey(Pkcs11KeyStore.CertChainEntry entry) {
		if(entry == null)
			return null;
		byte[] keyId = entry.getCertId();
		String algorithm = entry.getKeyAlgorithm();
		if(algorithm == null)
			return null;
		try {
			if("RSA".equals(algorithm))
				return keyManager.loadRSAPrivateKey(keyId);
			if("DSA".equals(algorithm)) {
				return keyManager.loadDSAPrivateKey(keyId);
			}
			if("EC".equals(algorithm))
				return keyManager.loadECPrivateKey(keyId);
		} catch(CryptoException ce) {
			throw new SecurityException("Error loading PKCS11 key", ce);
		}
		throw new SecurityException("Unknown key algorithm: " + algorithm);
	}

	/**
	 * Returns null when loadPrivateKey finds no key, which is how engineGetKey answers null for
	 * unknown aliases and certificate-only entries.
	 */
	private PrivateKeyWrapper wrapPrivateKey(Pkcs11KeyStore.CertChainEntry entry) {
		Pkcs11Key pk = loadPrivateKey(entry);
		if(pk != null)
			return (PrivateKeyWrapper) KeyAdapter.wrap(entry.getKeyAlgorithm(), (PrivateKey) pk, module);
		else
			return null;
	}

	/**
	 * Loads the device certificate with the given id, turning CryptoException into
	 * SecurityException.
	 */
	private Pkcs11Certificate loadCertificate(byte[] keyId) {
		try {
			return keyManager.loadCertificate(keyId);
		} catch(CryptoException ce) {
			throw new SecurityException("Error loading PKCS11 certificate", ce);
		}
	}
	
	/**
	 * Keeps a strict order: validate arguments, derive an id for every chain certificate and run
	 * the conflict checks, and only then delete the old entry and write the key and certificates.
	 * A rejected call therefore leaves the device untouched. Only a null password is accepted.
	 */
	@Override
	public synchronized void engineSetKeyEntry(String type, Key privKey,
			char[] passwd, Certificate[] chain) throws KeyStoreException {
		checkLoaded();
		checkWritable();

		if(!(privKey instanceof java.security.PrivateKey))
			throw new KeyStoreException("Only PrivateKey storage is supported.");

		if(chain == null || chain.length < 1)
			throw new KeyStoreException("Certificate chain is required");

		if(passwd != null)
			throw new KeyStoreException("Password must be null");

		// The alias bytes become the PKCS #11 id of the key and the first certificate. For
		// example, alias "signer" gives a 6-byte id.
		byte[] id = type.getBytes(utf8);

		// prevent duplicate labels and ids
		checkAliasConflict(id, type);
		checkNoOrphanKey(id);

		byte[][] encodings = new byte[chain.length][];
		X509Certificate[] jcertChain = new X509Certificate[chain.length];
		byte[][] ids = new byte[chain.length][];
		for(int i = 0; i < chain.length; i++) {
			Certificate current = chain[i];
			if(!(current instanceof X509Certificate)) {
				throw new KeyStoreException("Unknown certificate type: "
						+ chain[i].getClass().getName());
			}
			try {
				encodings[i] = current.getEncoded();
				X509Certificate jcc = X509CertificateCache.parseCached(certFactory, certFactories,
						ByteBuffer.wrap(encodings[i]));
				jcertChain[i] = jcc;

				// Each issuer certificate gets an id built from its own subject, its issuer and
				// its serial. For example, subject "cn=ca", issuer "cn=root" and serial 5 give the
				// id "cn=ca/cn=root/5". Each id is checked for the same conflicts as the alias id.
				if(i >= 1) {
					String alias = aliasFor(jcc.getSubjectX500Principal().getName(X500Principal.CANONICAL),
							jcertChain[i]);
					byte[] aliasId = alias.getBytes(utf8);
					// prevent duplicate labels and ids
					checkAliasConflict(aliasId, type);
					checkNoOrphanKey(aliasId);
					ids[i] = aliasId;
				} else {
					ids[i] = id;
				}
			} catch(CertificateException ce) {
				throw new KeyStoreException("Failed to encode certificate chain",
						ce);
			}
		}

		// Any existing entry under this alias is removed from the device before the new one is
		// written. SecurityException from the deletion is rewrapped so callers see a
		// KeyStoreException.
		try {
			deleteEntry(type);
		} catch(SecurityException se) {
			throw new KeyStoreException("Error while deleting current entry",
					se);
		}

		PrivateKey savedKey = null;
		try {
			Pkcs11KeyStore.CertChainEntry entry;
			KeyBuilder kb = module.getKeyBuilder();
			String keyAlgorithm;
			// A key already wrapped by this provider keeps its algorithm name. Its native key is
			// converted for this module; if conversion yields null, a clone of the native key is
			// used instead.
			if(privKey instanceof PrivateKeyWrapper) {
				keyAlgorithm = privKey.getAlgorithm();
				PrivateKey pk = ((PrivateKeyWrapper) privKey).getNativeKey();
				PrivateKey saving = (PrivateKey) KeyConverter.convertKey(pk,
						module);
				if(saving == null)
					saving = (PrivateKey) pk.clone();
				savedKey = saving;
			} else if(privKey instanceof RSAPrivateKey) {
				keyAlgorithm = "RSA";
				// A CRT key passes all eight RSA components. A plain RSA key passes only the
				// modulus and the private exponent.
				if(privKey instanceof RSAPrivateCrtKey) {
					RSAPrivateCrtKey rk = (RSAPrivateCrtKey) privKey;
					savedKey = kb.newRSAPrivateKey(
							BigIntConverter.toBytes(rk.getModulus()),
							BigIntConverter.toBytes(rk.getPublicExponent()),
							BigIntConverter.toBytes(rk.getPrivateExponent()),
							BigIntConverter.toBytes(rk.getPrimeP()),
							BigIntConverter.toBytes(rk.getPrimeQ()),
							BigIntConverter.toBytes(rk.getPrimeExponentP()),
							BigIntConverter.toBytes(rk.getPrimeExponentQ()),
							BigIntConverter.toBytes(rk.getCrtCoefficient()),
							null);
				} else {
					RSAPrivateKey rk = (RSAPrivateKey) privKey;
					savedKey = kb.newRSAPrivateKey(
							BigIntConverter.toBytes(rk.getModulus()),
							BigIntConverter.toBytes(rk.getPrivateExponent()));
				}
			} else if(privKey instanceof DSAPrivateKey) {
				keyAlgorithm = "DSA";
				DSAPrivateKey dk = (DSAPrivateKey) privKey;
				PQGParams params = kb.newPQGParams(
						BigIntConverter.toBytes(dk.getParams().getP()),
						BigIntConverter.toBytes(dk.getParams().getQ()),
						BigIntConverter.toBytes(dk.getParams().getG()));
				savedKey = kb.newDSAPrivateKey(
						BigIntConverter.toBytes(dk.getX()), params);
			} else if(privKey instanceof ECPrivateKey) {
				keyAlgorithm = "EC";
				ECPrivateKey ecKey = (ECPrivateKey) privKey;
				ECParams params = ECKeyFactory.fromParameterSpec(
						ecKey.getParams(), kb);
				savedKey = kb.newECPrivateKey(BigIntConverter.toBytes(ecKey.getS()),
						params);
			} else {
				throw new KeyStoreException("Unknown key type");
			}

			// save the key
			Pkcs11Key rsaKey = (Pkcs11Key) savedKey;
			rsaKey.setKeyID(id);
			rsaKey.store();

			// save the certificates
			Exception error = null;
			// Only the first certificate gets a label (the alias). Issuer certificates are stored
			// without one, so on reload toLabel turns their printable id back into their label.
			try {
				storeCertificate(id, type, encodings[0]);
				for(int i = 1; i < chain.length; i++)
					storeCertificate(ids[i], null, encodings[i]);
			} catch(CryptoException ce) {
				error = ce;
			}
			if(error != null)
				throw new KeyStoreException("Failed to encode certificate", error);

			// add to the in-memory list
			entry = new Pkcs11KeyStore.CertChainEntry(ids, jcertChain);
			entry.setKeyAlgorithm(keyAlgorithm);
			entries.put(type, entry);
		} catch(CryptoException ce) {
			throw new KeyStoreException("Failed to save key", ce);
		} finally {
			// The staging key is cleared whether or not storing succeeded.
			if(savedKey != null)
				savedKey.clearSensitiveData();
		}
	}

	/**
	 * With inCert true, every id in each chain is searched. With false, only the first id is
	 * searched, which is the one a private key shares. Returns the first match in alias order, or
	 * null for a null id.
	 */
	private Pkcs11KeyStore.CertChainEntry findEntry(byte[] id, boolean inCert) {
		if(id == null)
			return null;
		for(Pkcs11KeyStore.CertChainEntry e : entries.values()) {
			if(inCert) {
				for(byte[] eid : e.getCertIds())
					if(Arrays.equals(eid, id))
						return e;
			} else {
				if(Arrays.equals(e.getCertId(), id))
					return e;
			}
		}
		return null;
	}

	/**
	 * Returns the id as a UTF-8 string if every byte is printable ASCII (0x20 to 0x7e). Otherwise
	 * returns "0x" followed by ByteUtil.toHex of the id. A negative byte casts to a char above
	 * 0xff7f, so any non-ASCII byte takes the hex path. For example, {0x41,0x42} gives "AB".
	 */
	private String toLabel(byte[] id) {
		for(byte element : id) {
			char c = (char) element;
			if(c < 0x20 || c > 0x7e)
				return "0x" + ByteUtil.toHex(id);
		}
		return new String(id, utf8);
	}

	/**
	 * The flags are tested in this order, so the first one set decides the message.
	 */
	private void checkWritable() throws KeyStoreException {
		if(duplicateLabel) {
			throw new KeyStoreException("This KeyStore is readonly: duplicate PKCS #11 certificate label.");
		} else if(duplicateCertId) {
			throw new KeyStoreException("This KeyStore is readonly: duplicate PKCS #11 certificate id.");
		} else if(duplicateKeyId) {
			throw new KeyStoreException("This KeyStore is readonly: duplicate PKCS #11 key id.");
		}
	}

	@Override
	public synchronized void engineSetKeyEntry(String arg0, byte[] arg1,
			Certificate[] arg2) throws KeyStoreException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The issuer is taken in canonical form and the serial as decimal text.
	 */
	private String aliasFor(String certLabel, X509Certificate cert) {
		// alias of the form label + '/' + issuer name + '/' + serial number

		StringBuilder b = new StringBuilder();
		b.append(certLabel);
		b.append('/');
		b.append(cert.getIssuerX500Principal().getName(X500Principal.CANONICAL));
		b.append('/');
		b.append(cert.getSerialNumber().toString());
		return b.toString();
	}

	/**
	 * Thrown as SecurityException, an unchecked exception, so it passes through engine methods
	 * whose signatures declare other exceptions.
	 */
	private void checkLoaded() {
		if(loaded)
			return;
		throw new SecurityException("Not loaded");
	}

	/**
	 * Resets all state before scanning, so a rescan replaces everything. Works in three phases:
	 * group certificates by label, turn the groups into aliases, then attach keys and chains.
	 */
	private void loadFromDevice() {
		entries.clear();
		orphanKeyIds.clear();
		loaded = false;
		duplicateLabel = false;
		duplicateCertId = false;
		duplicateKeyId = false;

		// This local map shadows the loaded field, which is why the flag at the end is set through
		// this.loaded.
		Map<String, List<Pkcs11KeyStore.CertChainEntry>> loaded = new LinkedHashMap<String, List<Pkcs11KeyStore.CertChainEntry>>();

		try {
			// First get all certificates, grouped by certificate label.
			Pkcs11CertificateIterator certs = keyManager.findCertificates(null, null);
			while(certs.hasNext()) {
				Pkcs11Certificate sc = certs.next();

				byte[] certId = sc.getCertID();
				String certLabel = sc.getCertLabel();

				byte[] encoded = sc.getEncoded();
				// Clears the device object once its id, label and encoding have been copied out.
				sc.clearSensitiveData();

				X509Certificate jcc;
				try {
					// A single undecodable certificate aborts the whole load.
					jcc = X509CertificateCache.parseCached(certFactory,
							ProviderList.DEFAULT_TYPES, ByteBuffer.wrap(encoded));
				} catch(CertificateException e) {
					throw new SecurityException(
							"Failed to decode a certificate.");
				}

				// A certificate with no label takes its label from its id. A certificate with
				// neither is skipped.
				if(certLabel == null) {
					if(certId != null) {
						certLabel = toLabel(certId);
					} else {
						continue;
					}
				}

				// Certificates without an id are never recorded. A repeated id is checked across
				// all groups: the later certificate is dropped and the store becomes read-only.
				if(certId != null) {
					boolean found = false;
					for(List<Pkcs11KeyStore.CertChainEntry> entries : loaded.values()) {
						for(Pkcs11KeyStore.CertChainEntry e : entries) {
							byte[] eid = e.getCertId();
							if(eid != null) {
								if(Arrays.equals(eid, certId)) {
									found = true;
									break;
								}
							}
						}
						if(found == true)
							break;
					}

					if(found) {
						duplicateCertId = true;
						continue;
					} else {
						List<Pkcs11KeyStore.CertChainEntry> entries = loaded.get(certLabel);
						if(entries == null) {
							entries = new ArrayList<Pkcs11KeyStore.CertChainEntry>();
							loaded.put(certLabel, entries);
						}

						Pkcs11KeyStore.CertChainEntry entry = new Pkcs11KeyStore.CertChainEntry(certId, jcc);
						entries.add(entry);
					}
				}
			}
			certs.clearSensitiveData();
		} catch(CryptoException ce) {
			throw new SecurityException("Error searching for PKCS11 certificates", ce);
		}

		// maps each certificate subject to its alias, used to build the chains
		Map<X500Principal, String> ownerIndex = new HashMap<X500Principal, String>();

		// now turn the labels into aliases, checking for conflicts
		Pkcs11KeyStore.CertChainEntry entry;
		for(Map.Entry<String, List<Pkcs11KeyStore.CertChainEntry>> mapEntry : loaded.entrySet()) {
			String certLabel = mapEntry.getKey();
			List<Pkcs11KeyStore.CertChainEntry> entries = mapEntry.getValue();
			// A label held by one certificate becomes its alias unchanged. For a shared label,
			// each certificate gets label/issuer/serial as its alias. An alias that collides with
			// an existing label or alias is skipped, so that certificate is left out of the store.
			if(entries.size() == 1) {
				entry = entries.get(0);
				this.entries.put(certLabel, entry);
				X500Principal owner = entry.getCertificate().getSubjectX500Principal();
				if(!ownerIndex.containsKey(owner))
					ownerIndex.put(owner, certLabel);
			} else {
				for(Pkcs11KeyStore.CertChainEntry e : entries) {
					String realAlias = aliasFor(certLabel, e.getCertificate());
					if(!loaded.containsKey(realAlias) && !this.entries.containsKey(realAlias)) {
						this.entries.put(realAlias, e);
						X500Principal owner = e.getCertificate().getSubjectX500Principal();
						if(!ownerIndex.containsKey(owner))
							ownerIndex.put(owner, realAlias);
					}
				}
				// a label shared by several certificates makes the store read-only
				duplicateLabel = true;
			}
		}

		// now keys
		loadKeys("RSA", ownerIndex);
		loadKeys("DSA", ownerIndex);
		loadKeys("EC", ownerIndex);

		this.loaded = true;
	}

	/**
	 * Follows issuer names through ownerIndex, appending each issuer's certificate and id to the
	 * start entry. It stops at a self-signed certificate or an issuer with no known alias. Each
	 * issuer used is removed from entries and from ownerIndex. As a result it no longer appears as
	 * its own alias, it is attached to at most one chain, and the walk cannot loop.
	 */
	private void buildChain(Pkcs11KeyStore.CertChainEntry startEntry, Map<X500Principal, String> ownerIndex) {
		X509Certificate certificate = startEntry.getCertificate();
		X500Principal issuer = certificate.getIssuerX500Principal();
		List<byte[]> certIds = new ArrayList<byte[]>();
		List<X509Certificate> chain = new ArrayList<X509Certificate>();
		while(issuer != null && !issuer.equals(certificate.getSubjectX500Principal())) {
			String nextAlias = ownerIndex.get(issuer);
			if(nextAlias == null)
				break;

			Pkcs11KeyStore.CertChainEntry nextEntry = entries.get(nextAlias);
			certificate = nextEntry.getCertificate();

			certIds.add(nextEntry.getCertId());
			chain.add(certificate);

			// remove from the working set
			entries.remove(nextAlias);
			ownerIndex.remove(issuer);

			issuer = certificate.getIssuerX500Principal();
		}
		startEntry.addChain(certIds, chain);
	}

	/**
	 * Does nothing for an unknown alias. The alias is removed from the map first. For key entries,
	 * the issuer certificates are deleted from the end of the chain down to index 1, then the key.
	 * The first certificate is deleted last in every case.
	 */
	private void deleteEntry(String type) {
		Pkcs11KeyStore.CertChainEntry entry = entries.get(type);
		if(entry == null)
			return;

		entries.remove(type);

		String keyAlgorithm = entry.getKeyAlgorithm();
		if(keyAlgorithm != null) {
			// delete all the certificates in the chain
			try {
				byte[][] certIds = entry.getCertIds();
				// Index 0 is excluded because loadPrivateKey below needs the entry's first id, and
				// that certificate is deleted afterwards.
				for(int i = (certIds.length - 1); i > 0; i--) {
					Pkcs11Certificate pc = loadCertificate(certIds[i]);
					pc.deleteCertFromDevice();
					pc.clearSensitiveData();
				}
			} catch(CryptoException ce) {
				throw new SecurityException("Error deleting certificate chain", ce);
			}

			// delete the private key
			try {
				Pkcs11Key delKey = loadPrivateKey(entry);
				delKey.deleteKeyFromDevice();
				((PrivateKey) delKey).clearSensitiveData();
			} catch(CryptoException ce) {
				throw new SecurityException("Error deleting private key", ce);
			}
		}

		// now delete the certificate that starts the chain
		try {
			Pkcs11Certificate pc = loadCertificate(entry.getCertId());
			pc.deleteCertFromDevice();
			pc.clearSensitiveData();
		} catch(CryptoException ce) {
			throw new SecurityException("Error deleting certificate", ce);
		}
	}

	/**
	 * Keys without an id are ignored. A key whose id matches an entry's first certificate id turns
	 * that entry into a key entry. Any other key id is recorded once as an orphan.
	 */
	private void loadKeys(String algorithm, Map<X500Principal, String> ownerIndex) {
		try {
			Pkcs11KeyIterator keys = keyManager.findPrivateKeys(algorithm, null, null);
			while(keys.hasNext()) {
				Pkcs11Key sk = keys.next();

				byte[] keyId = sk.getKeyID();
				((PrivateKey) sk).clearSensitiveData();

				if(keyId != null) {
					Pkcs11KeyStore.CertChainEntry entry = findEntry(keyId, false);
					if(entry != null) {
						// if the certificate already has a key of any type,
						// it's an error condition
						if(entry.getKeyAlgorithm() != null) {
							duplicateKeyId = true;
						} else {
							entry.setKeyAlgorithm(algorithm);
							// once we've set the keyAlgorithm, this cert is no longer an
							// orphan, so we can remove it from the index
							ownerIndex.remove(entry.getCertificate().getSubjectX500Principal());

							buildChain(entry, ownerIndex);
						}
					} else if(!isOrphanKeyId(keyId)) {
						// remember keys that have no certificate
						orphanKeyIds.add(keyId);
					}
				}
			}
			keys.clearSensitiveData();
		} catch(CryptoException ce) {
			throw new SecurityException("Error searching for PKCS11 keys or certs",
					ce);
		}
	}

	/**
	 * Replacing an alias that already uses this id is allowed. Otherwise, the id may not appear
	 * anywhere in any entry's chain. For example, if another alias's chain holds id "a", setting
	 * alias "a" is rejected.
	 */
	private void checkAliasConflict(byte[] id, String type)
			throws KeyStoreException {
		Pkcs11KeyStore.CertChainEntry existing = entries.get(type);
		// 1. same ID and same certificate label is ok.
		if(existing != null && Arrays.equals(existing.getCertId(), id))
			return;

		// 2. same ID (and different label) is not allowed
		if(findEntry(id, true) != null)
			throw new KeyStoreException("Unable to set entry. An existing certificate has the same PKCS #11 ID but a different label");
	}

	/**
	 * The certificate label is set only when an alias is given. The device object is cleared after
	 * it has been stored.
	 */
	private void storeCertificate(byte[] id, String alias, byte[] encoding)
			throws CryptoException {
		Pkcs11Certificate sc = keyManager.newCertificate(encoding, 0, encoding.length);
		sc.setCertID(id);
		if(alias != null)
			sc.setCertLabel(alias);
		sc.store();
		sc.clearSensitiveData();
	}

	/**
	 * Compares byte contents, since arrays do not compare by value.
	 */
	private boolean isOrphanKeyId(byte[] keyId) {
		for(byte[] id : orphanKeyIds)
			if(Arrays.equals(id, keyId))
				return true;
		return false;
	}

	/**
	 * The store starts unloaded and empty. The cast assumes the inner module's key builder is a
	 * Pkcs11KeyBuilder.
	 */
	public Pkcs11KeyStore(ProviderContext certFactory, List<DeviceType> certFactories, CryptoModule module) {
		super();

		entries = new LinkedHashMap<String, Pkcs11KeyStore.CertChainEntry>();
		orphanKeyIds = new ArrayList<byte[]>();
		loaded = false;
		duplicateLabel = false;
		duplicateCertId = false;
		duplicateKeyId = false;

		this.certFactory = certFactory;
		this.certFactories = certFactories;

		this.module = module;
		CryptoModule unwrapped = (module instanceof ModuleWrapper) ?
				((ModuleWrapper) module).getInnerModule() : module;
		keyManager = (Pkcs11KeyBuilder) unwrapped.getKeyBuilder();
	}

	private void checkNoOrphanKey(byte[] id) throws KeyStoreException {
		// if an orphan key has the same id, it's an error
		if(isOrphanKeyId(id)) {
			throw new KeyStoreException("Unable to set entry. An existing private key without a certificate chain has same PKCS #11 ID");
		}

	}

	@Override
	public synchronized Enumeration<String> engineAliases() {
		checkLoaded();
		return Collections.enumeration(entries.keySet());
	}

	@Override
	public synchronized boolean engineContainsAlias(String type) {
		checkLoaded();
		return entries.containsKey(type);
	}

	@Override
	public synchronized void engineDeleteEntry(String type)
			throws KeyStoreException {
		checkLoaded();
		checkWritable();
		deleteEntry(type);
	}

	@Override
	public Certificate engineGetCertificate(String type) {
		synchronized(this) {
			checkLoaded();

			Pkcs11KeyStore.CertChainEntry entry = entries.get(type);
			if(entry == null)
				return null;

			return entry.getCertificate();
		}
	}

	/**
	 * Compares only the first certificate of each entry, so a certificate held only inside a chain
	 * gets no alias. The first match in alias order wins.
	 */
	@Override
	public String engineGetCertificateAlias(Certificate cert) {
		synchronized(this) {
			checkLoaded();

			for(Map.Entry<String, Pkcs11KeyStore.CertChainEntry> mapEntry : entries.entrySet()) {
				if(mapEntry.getValue().getCertificate().equals(cert))
					return mapEntry.getKey();
			}
			return null;
		}
	}

	/**
	 * Returns a chain only for key entries. Trusted-certificate entries and unknown aliases give
	 * null.
	 */
	@Override
	public Certificate[] engineGetCertificateChain(String type) {
		synchronized(this) {
			checkLoaded();

			Pkcs11KeyStore.CertChainEntry entry = entries.get(type);
			if(entry == null || entry.getKeyAlgorithm() == null)
				return null;

			return entry.getCertificateChain();
		}
	}

	@Override
	public Date engineGetCreationDate(String arg0) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Key entries are returned as a PrivateKeyEntry holding a freshly wrapped device key and the
	 * full chain. All other entries are returned as a TrustedCertificateEntry.
	 */
	@Override
	public KeyStore.Entry engineGetEntry(String type,
			KeyStore.ProtectionParameter passParam) throws KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableEntryException {
		synchronized(this) {
			checkLoaded();

			if(passParam != null) {
				throw new KeyStoreException("ProtectionParameter must be null");
			}
			Pkcs11KeyStore.CertChainEntry entry = entries.get(type);

			if(entry == null)
				return null;

			if(entry.getKeyAlgorithm() != null) {
				PrivateKeyWrapper pk = wrapPrivateKey(entry);
				return new KeyStore.PrivateKeyEntry(pk,
						entry.getCertificateChain());
			} else {
				return new KeyStore.TrustedCertificateEntry(entry.getCertificate());
			}
		}
	}

	@Override
	public synchronized Key engineGetKey(String type, char[] passwd)
			throws NoSuchAlgorithmException, UnrecoverableKeyException {
		checkLoaded();

		// A password is rejected with NoSuchAlgorithmException, since the token needs none per
		// entry.
		if(passwd != null)
			throw new NoSuchAlgorithmException("Password must be null");

		Pkcs11KeyStore.CertChainEntry entry = entries.get(type);
		return wrapPrivateKey(entry);
	}

	@Override
	public synchronized boolean engineIsCertificateEntry(String type) {
		checkLoaded();

		Pkcs11KeyStore.CertChainEntry entry = entries.get(type);
		if(entry != null) {
			return (entry.getKeyAlgorithm() == null);
		}
		return false;
	}

	@Override
	public synchronized boolean engineIsKeyEntry(String type) {
		checkLoaded();

		Pkcs11KeyStore.CertChainEntry entry = entries.get(type);
		if(entry != null) {
			return (entry.getKeyAlgorithm() != null);
		}
		return false;
	}

	/**
	 * The store reads only from the device, so both the stream and the password must be null. Each
	 * call rescans the token, and failures surface as IOException.
	 */
	@Override
	public synchronized void engineLoad(InputStream stream, char[] passwd)
	throws IOException, NoSuchAlgorithmException, CertificateException {
		if(stream != null)
			throw new IOException("stream must be null");

		if(passwd != null)
			throw new IOException("password must be null");

		try {
			loadFromDevice();
		} catch(SecurityException ke) {
			throw new IOException("Error initializing KeyStore", ke);
		}
	}

	@Override
	public synchronized void engineSetCertificateEntry(String type,
			Certificate cert) throws KeyStoreException {
		checkLoaded();
		checkWritable();

		// The alias bytes are the certificate id, as in engineSetKeyEntry, and the same conflict
		// checks run before the device is touched.
		byte[] id = type.getBytes(utf8);

		// prevent duplicate labels and ids
		checkAliasConflict(id, type);
		checkNoOrphanKey(id);

		X509CertificateImpl jcc;
		byte[] encoded;
		try {
			encoded = cert.getEncoded();
			jcc = X509CertificateCache.parseCached(certFactory, certFactories,
					ByteBuffer.wrap(encoded));
		} catch(CertificateException ce) {
			throw new KeyStoreException("Bad certificate", ce);
		}

		try {
			deleteEntry(type);
		} catch(SecurityException se) {
			throw new KeyStoreException("Error while deleting current entry",
					se);
		}

		try {
			storeCertificate(id, type, encoded);
		} catch(CryptoException ce) {
			throw new KeyStoreException("Error saving certificate", ce);
		}

		// Recorded without a key algorithm, so it counts as a trusted-certificate entry.
		Pkcs11KeyStore.CertChainEntry entry = new Pkcs11KeyStore.CertChainEntry(id, jcc);

		entries.put(type, entry);
	}

	/**
	 * Delegates to the typed setters, which recheck loading and writability under the same
	 * reentrant lock. The PrivateKeyEntry path passes a null password, as engineSetKeyEntry
	 * requires.
	 */
	@Override
	public synchronized void engineSetEntry(String alias, KeyStore.Entry entry,
			KeyStore.ProtectionParameter passParam) throws KeyStoreException {
		checkLoaded();
		checkWritable();

		if(passParam != null)
			throw new KeyStoreException("ProtectionParameter must be null");

		if(entry instanceof KeyStore.TrustedCertificateEntry) {
			KeyStore.TrustedCertificateEntry cEntry = (KeyStore.TrustedCertificateEntry) entry;
			engineSetCertificateEntry(alias, cEntry.getTrustedCertificate());
		} else if(entry instanceof KeyStore.PrivateKeyEntry) {
			KeyStore.PrivateKeyEntry pke = (KeyStore.PrivateKeyEntry) entry;
			engineSetKeyEntry(alias, pke.getPrivateKey(), null,
					pke.getCertificateChain());
		} else {
			throw new KeyStoreException("Unsupported entry type");
		}
	}

	@Override
	public synchronized int engineSize() {
		checkLoaded();
		return entries.size();
	}

	@Override
	public void engineStore(OutputStream arg0, char[] arg1) throws IOException,
			NoSuchAlgorithmException, CertificateException {
		throw new UnsupportedOperationException();
	}

	// static initializer
	static {
		utf8 = Charset.forName("UTF-8");
	}
	
	/**
	 * Holds parallel lists of ids and certificates. Index 0 is the entry's own certificate, and
	 * later positions are its issuers in chain order. A null keyAlgorithm marks a
	 * trusted-certificate entry.
	 */
	private static class CertChainEntry {

		private String keyAlgorithm;
		private List<byte[]> certIds;
		private List<X509Certificate> certificates;


		public CertChainEntry(byte[] certId, X509Certificate cert) {
			certIds = new ArrayList<byte[]>();
			certificates = new ArrayList<X509Certificate>();
			certIds.add(certId);
			certificates.add(cert);
		}

		public void setKeyAlgorithm(String keyAlgorithm) {
			this.keyAlgorithm = keyAlgorithm;
		}


		public CertChainEntry(byte[][] certIds, X509Certificate[] cc) {
			this.certIds = new ArrayList<byte[]>();
			this.certificates = new ArrayList<X509Certificate>();
			for(byte[] id : certIds)
				this.certIds.add(id);
			for(X509Certificate c : cc)
				this.certificates.add(c);
		}

		public void addChain(List<byte[]> ids, List<X509Certificate> certs) {
			certIds.addAll(ids);
			certificates.addAll(certs);
		}

		public byte[] getCertId() {
			return certIds.get(0);
		}

		public X509Certificate getCertificate() {
			return certificates.get(0);
		}

		/**
		 * Each call returns a new array, so callers cannot alter the stored list through it.
		 */
		public X509Certificate[] getCertificateChain() {
			List<X509Certificate> list = this.certificates;
			return list.toArray(new X509Certificate[list.size()]);
		}

		public byte[][] getCertIds() {
			List<byte[]> list = this.certIds;
			return list.toArray(new byte[list.size()][]);
		}

		public String getKeyAlgorithm() {
			return keyAlgorithm;
		}
	}

}
