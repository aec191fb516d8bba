/*
 * Implements a PKCS #12 KeyStoreSpi. It keeps private-key entries, held encrypted, and certificate
 * entries in one map keyed by lowercased alias. engineLoad decodes the PFX and decrypts each
 * ContentInfo of the AuthenticatedSafe, filling that map and a CertificateIndex, then links chains
 * and checks the MAC. engineStore works the other way: it splits the entries, writes keys as
 * shrouded bags in a Data ContentInfo and certificates in an EncryptedData, and adds a MAC when
 * configured. New encryption uses PBES2 (PBKDF2 with triple-DES CBC) or PKCS #12 PBE, as
 * currentScheme reads from configuration on every call. Public engine methods synchronize on the
 * instance, while the alias counter is shared by all instances.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.provider.SensitiveData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * PKCS #12 key store.
 */
public class Pkcs12KeyStoreSpi extends KeyStoreSpi {
    /**
     * Collects the certificates read from a PFX so that they can be linked to
     * their key entries once all bags have been read.
     */
    class CertificateIndex {
        /**
         * Certificates that carry a local key id, keyed by that id; linkChain looks up the leaf of
         * each key entry here.
         */
        private Map bySubjectKeyId = new HashMap();
        /**
         * Every certificate that has a friendly name; whatever is still here after linking becomes
         * a standalone certificate entry.
         */
        private Map byAlias = new HashMap();
        /**
         * Certificates without a local key id, keyed by subject principal, so that linkChain can
         * step from a certificate to its issuer.
         */
        private Map bySubjectName = new HashMap();

        /**
         * A certificate is filed under its friendly name and under either its local key id or,
         * lacking one, its subject; a later certificate with the same key replaces an earlier one.
         * Because certificates with a key id never enter bySubjectName, they can start a chain but
         * never serve as an issuer.
         */
        protected void indexCertificate(final CertificateEntry certEntry) {
            if ( certEntry.getFriendlyName() != null ) {
                byAlias.put( certEntry.getFriendlyName() , certEntry );
            }
            if ( certEntry.getLocalKeyId() != null ) {
                bySubjectKeyId.put( certEntry.getLocalKeyId() , certEntry );
            } else {
                bySubjectName.put( certEntry.getCertificate().getSubjectX500Principal() , certEntry );
            }
        }

        /**
         * Builds the chain of each key entry, starting at the certificate with the
         * entry's local key id and following the issuers up to a self-signed one.
         * Certificates not used in a chain are added as certificate entries.
         */
        protected void linkChain(EntryMap entries) {
            // During a load the map only holds key entries at this point, since certificates wait
            // in the index, which is what makes the cast below hold.
            Iterator iterator = entries.values().iterator();
            while ( iterator.hasNext() ) {
                PkcsKeyEntry keyEntry = (PkcsKeyEntry)iterator.next();
                CertificateEntry certEntry = (CertificateEntry)bySubjectKeyId.get(keyEntry.getLocalKeyId());
                bySubjectKeyId.remove(keyEntry.getLocalKeyId());
                while ( certEntry != null ) {
                    keyEntry.addCertificate(certEntry.getCertificate());
                    // Removing the certificate from byAlias keeps it from also being added as a
                    // separate certificate entry by putAll below.
                    certEntry.markUsed();
                    byAlias.remove(certEntry.getFriendlyName());
                    // A self-issued certificate ends the walk; otherwise it continues with the
                    // issuer's subject and stops when no indexed certificate has that subject.
                    // Example: leaf L with key id k, issued by CA C, and C self-issued: the chain
                    // becomes [L, C].
                    if ( certEntry.getCertificate().getIssuerX500Principal().equals(certEntry.getCertificate().getSubjectX500Principal())) {
                        break;
                    }
                    certEntry = (CertificateEntry)bySubjectName.get(certEntry.getCertificate().getIssuerX500Principal());
                }
            }
            // The remaining certificates were not used in any chain; they are added under their
            // friendly names.
            entries.putAll(byAlias);
        }
    }

    /**
     * Map of key store entries keyed by normalized alias.
     */
    class EntryMap extends HashMap {
        /**
         * Lowercasing through normalizeAlias makes every lookup case-insensitive, so "MyKey" and
         * "mykey" address the same entry.
         */
        public StoreEntry getEntry(String alias) {
            return (StoreEntry)super.get(normalizeAlias(alias));
        }

        public StoreEntry putEntry(String alias, StoreEntry value) {
            return (StoreEntry)super.put(normalizeAlias(alias),value);
        }

        public StoreEntry removeEntry(String alias) {
            return (StoreEntry)super.remove(normalizeAlias(alias));
        }

        /**
         * Routes the generic HashMap put through normalization as well; the key must be a String
         * and the value a StoreEntry, or the casts throw ClassCastException.
         */
        @Override
		public Object put(Object alias, Object value) {
            return putEntry((String)alias, (StoreEntry)value);
        }
    }

    /**
     * Encode a key store entry as the value of a SafeBag.
     * @param entry A key entry or a certificate entry.
     * @param password The password to use for encryption of key entries.
     * @throws IOException
     */
    private DerNode encodeEntry(StoreEntry entry, char[] password) throws CertificateEncodingException, IOException {
        // Anything that is not a key entry is treated as a certificate entry.
        if ( entry instanceof PkcsKeyEntry ) {
            return encryptEntry((PkcsKeyEntry)entry, password);
        } else {
            return encodeCertBag((CertificateEntry)entry);
        }
    }

    /**
     * Encode a CertificateEntry as a CertBag.
     * @param entry The certificate entry to encode.
     */
    private DerNode encodeCertBag(CertificateEntry entry) throws CertificateEncodingException {
        // The bag holds the X.509 certificate type OID and the certificate's DER encoding wrapped
        // in an octet string.
        return Asn1Codec.fromNamedObject("CertBag", new Object[] {
                KnownOids.X509_CERTIFICATE.getOid() ,
                Asn1Codec.fromObject(OctetStringType.INSTANCE,(Object) entry.getCertificate().getEncoded())
        });
    }

    /**
     * Creates a Data ContentInfo structure holding the key entries as PKCS8ShroudedKeyBags.
     * @param keys a List containing the key entries to save.
     * @param password The password used for encryption.
     */
    private DerNode buildContentInfo(List keys, char[] password) throws CertificateEncodingException, IOException {
        // The bags are not encrypted again at this level; each key inside is already shrouded with
        // the password.
        DerNode safeBags = encodeSafeBags(keys, KnownOids.PKCS8_SHROUDED_KEY_BAG, password);
        // The SafeContents is DER-encoded and wrapped in an octet string, as Data content
        // requires.
        return Asn1Codec.fromNamedObject("ContentInfo", new Object[] {
                KnownOids.DATA.getOid(),
                Asn1Codec.fromObject(OctetStringType.INSTANCE,(Object) Asn1Codec.encode(safeBags))
        });
    }

    /**
     * Salt size in bytes, used for key salts, content salts and the MAC salt.
     */
    private static final int saltLength = 20;
    /**
     * IV size in bytes; 8 matches the triple-DES block size of the PBES2 path.
     */
    private static final int ivLength = 8;
    private static final String addKeyErrorMessage = "Error adding key to KeyStore ";
    private static final String decryptKeyErrorMessage = "Could not decrypt key: ";
    private static final int pfxVersion = 3;
    private static final String sha1Name = "SHA1";
    private static final String hmacPbeName = "HmacPKCS12PBE";
    private static final String pbeName = "PKCS12PBE";
    /**
     * Same value as Cipher.ENCRYPT_MODE; pbkdfEncrypt passes it to engineInit.
     */
    private static final int encryptMode = 1;
    /**
     * Iteration count for every new encryption and for the stored MAC.
     */
    private static final int iterationCount = 1024;
    private static final String invalidPasswordMessage = "Invalid password.";
    private static final String passwordRequiredMessage = "Password required.";
    private static final String decodeErrorMessage = "Error decoding PKCS 12 input.";
    private static final String publicKeyProtectionMessage = "Key store does not support public-key protection of data.";
    /**
     * Source of aliases for bags without a friendly name; it is static, so numbering continues
     * across all instances and is guarded by the class lock in aliasCounter.
     */
    private static int aliasCounter = 0;
    private static final String decryptDataErrorMessage = "Could not decrypt data.";
    private static final KnownOids defaultScheme = KnownOids.SHA1;
    /**
     * Last creation date handed out by uniqueDate, read together with dateOffset.
     */
    private Date lastDate;
    private final EntryMap entries = new EntryMap();
    /**
     * Extra milliseconds added when several dates are requested within the same millisecond; reset
     * to 1 once time moves on.
     */
    private long dateOffset = 1l;
    private final ProviderContext provider;
    private final List<DeviceType> providerServices;
    private final CertificateFactoryHolder certFactory;

    public Pkcs12KeyStoreSpi(ProviderContext provider, List<DeviceType> providerServices) {
        this.provider = provider;
        this.providerServices = providerServices;
        // The certificate factory uses the same provider and service list as the crypto lookups.
        this.certFactory = new CertificateFactoryHolder(provider, providerServices);
    }


    /**
     * Set a key entry. The key is encrypted using the supplied password.
     *
     * @param alias
     * @param key
     * @param password
     * @param certificateChain
     */
    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] certificateChain) throws KeyStoreException {
        synchronized(this) {
            if ( key instanceof PrivateKey ) {
                // Empty passwords are rejected as well as null ones.
                if ( password == null || password.length == 0 ) {
                    throw new KeyStoreException("Password must be non-null and must not be of length 0.");
                }
                byte[] encryptedKey;
                try {
                    // Each key gets a fresh salt; the IV is null under PKCS #12 PBE and 8 random
                    // bytes under PBES2.
                    byte[] salt = newSalt();
                    byte[] iv = newIv();
                    KnownOids scheme = currentScheme();
                    // engineGetKey later parses the decrypted bytes as a PrivateKeyInfo, so the
                    // key's encoding must be in that form.
                    byte[] keyEncoding = key.getEncoded();
                    encryptedKey = pbeCrypt(scheme,salt,iterationCount,password,keyEncoding,iv);
                    PkcsKeyEntry keyEntry = new PkcsKeyEntry(alias,encryptedKey,uniqueDate(),certificateChain);
                    // The entry records scheme, salt, iteration count and IV, so the key can be
                    // decrypted later even after the configured scheme changes.
                    keyEntry.initEncryption(currentScheme(),salt,iterationCount,iv);
                    // An existing entry of either kind under the same alias is replaced.
                    entries.putEntry(alias,keyEntry);
                } catch ( IOException ex ) {
                    // IOException covers encryption failures as well as an unsupported PBE default
                    // reported by currentScheme.
                    throw new KeyStoreException(addKeyErrorMessage+ex.getMessage());
                }
            } else {
                throw new KeyStoreException("Only PrivateKey storage is supported.");
            }
        }
    }

    /**
     * Set a key entry from an encoded EncryptedPrivateKeyInfo.
     *
     * @param alias
     * @param key
     * @param certificateChain
     */
    @Override
    public synchronized void engineSetKeyEntry(String alias, byte[] key, Certificate[] certificateChain) throws KeyStoreException {
        try {
            // The bytes stay encrypted as given; no password is needed here and nothing is
            // re-encrypted, so the algorithm must be one that engineGetKey can decrypt.
            DerNode keyInfo = Asn1Codec.decodeNamedBytesAt("EncryptedPrivateKeyInfo", key, 0);
            AlgorithmId keyAlgorithm = new AlgorithmId(keyInfo.getField("encryptionAlgorithm"));
            byte[] encryptedKey = ((OctetStringValue)keyInfo.getField("encryptedData")).getValue();
            PkcsKeyEntry keyEntry = new PkcsKeyEntry(normalizeAlias(alias),encryptedKey,uniqueDate(),certificateChain);
            // Gives the entry the encryption algorithm and parameters read from the
            // EncryptedPrivateKeyInfo, which engineGetKey and encryptEntry rely on.
            keyEntry.parseKeyInfo(keyAlgorithm);
            entries.putEntry(alias,keyEntry);
        } catch ( Asn1Exception ex ) {
            // Malformed ASN.1 gets its own message; any other failure is reported with the generic
            // add-key message.
            throw new KeyStoreException("Input key bytes do not contain a valid EncryptedPrivateKeyInfo.");
        } catch ( Exception ex ) {
            throw new KeyStoreException(addKeyErrorMessage+ex.getMessage());
        }
    }

    /**
     * Encode a key entry as an EncryptedPrivateKeyInfo. If the entry was encrypted
     * with another scheme than the current one, it is re-encrypted first.
     * @param entry The key entry to encode.
     * @param password The password to use for encryption.
     * @throws IOException
     */
    private DerNode encryptEntry(PkcsKeyEntry entry, char password[]) throws IOException {
        // Converts entries to the current scheme at store time. An entry with PKCS #12 PBE
        // parameters is decrypted with the store password and re-encrypted with PBKDF2 and
        // triple-DES, keeping its salt and iteration count and taking a fresh IV. This works only
        // when the entry was protected with that same password.
        if ( currentScheme() == KnownOids.PBES2 && entry.getParams() instanceof Pkcs12Params ) {
            try {
                Pkcs12Params pbeParams = (Pkcs12Params)entry.getParams();
                byte[] privateKeyInfo = pbeDecrypt("PKCS12PBE",entry.getAlgorithm().toString(),pbeParams.getSalt(),pbeParams.getIterationCount(),password,entry.getEncryptedKey());
                byte[] iv = newIv();
                entry.setEncryptedKey(cipherWithIv(pbeParams.getSalt(),pbeParams.getIterationCount(),password,privateKeyInfo,iv));
                entry.setPbes2Params(new Pbes2Params(pbeParams.getSalt(),pbeParams.getIterationCount(),iv));
                // The plaintext PrivateKeyInfo is wiped once re-encrypted; the entry itself is
                // changed, so the conversion lasts beyond this store.
                SensitiveData.clear(privateKeyInfo);
            } catch ( NoSuchAlgorithmException ex ) {
                throw new IOException(ex.getMessage());
            }
        }
        KnownOids pbeScheme = currentScheme();
        // The reverse conversion: PBES2 ciphertext is decrypted with its own PRF, cipher, IV and
        // key size, then encrypted with PKCS #12 PBE under the same salt and iteration count.
        if ( pbeScheme == KnownOids.PKCS12_PBE && entry.getParams() instanceof Pbes2Params ) {
            try {
                Pbes2Params pbeParams = (Pbes2Params)entry.getParams();
                byte[] privateKeyInfo = cipherWithIv(pbeParams.getPrfAlgorithm(),pbeParams.getCipherTransformation(),pbeParams.getSalt(),pbeParams.getIterationCount(),password,entry.getEncryptedKey(),pbeParams.getIv(),keyBits(pbeParams));
                entry.setEncryptedKey(pbkdfEncrypt(pbeScheme,pbeParams.getSalt(),pbeParams.getIterationCount(),password,privateKeyInfo));
                entry.setPbeParams(new Pkcs12Params(pbeParams.getSalt(),pbeParams.getIterationCount()));
                SensitiveData.clear(privateKeyInfo);
            } catch ( NoSuchAlgorithmException ex ) {
                throw new IOException(ex.getMessage());
            }
        }
        // By now the entry's parameters match the current scheme, which encodeKdfParams also
        // follows, so the encoded algorithm parameters agree with the ciphertext.
        return Asn1Codec.fromNamedObject("EncryptedPrivateKeyInfo",new Object[]{
                encodeKdfParams(entry.getParams().getSalt(),entry.getParams().getIterationCount(),entry.getParams().getIv()),
                entry.getEncryptedKey()
        });
    }

    private byte[] newIv()
            throws IOException {
        // Only PBES2 carries an IV; pbkdfEncrypt takes none, so null is returned for PKCS #12 PBE.
        if ( currentScheme() == KnownOids.PBES2 ) {
            return randomBytes(ivLength);
        } else {
            return null;
        }
    }

    /**
     * Convert a list of KeyStore entries to a SafeContents structure.
     * @param keys A List of KeyStore entries.
     * @param bagType The OID indicating the bag type (PKCS8_SHROUDED_KEY_BAG for key entries, CERT_BAG for certificates)
     * @param password The password used for encryption.
     */
    private DerNode encodeSafeBags(List keys, KnownOids bagType, char[] password) throws CertificateEncodingException, IOException {
        // This local list shadows the entries field.
        List entries = new ArrayList();
        Iterator i = keys.iterator();
        while ( i.hasNext() ) {
            StoreEntry entry = (StoreEntry)i.next();
            // Every bag gets the same bag type OID, so callers must keep key entries and
            // certificate entries in separate lists.
            DerNode ob = Asn1Codec.fromNamedObject("SafeBag", new Object[]{
                    bagType.getOid(),
                    encodeEntry(entry, password),
                    buildAttributes(entry)
            });
            entries.add(ob);
        }
        return Asn1Codec.fromNamedObject("SafeContents",entries);
    }

    protected String normalizeAlias(String alias) {
        // Lowercases in the default locale; a null alias throws NullPointerException.
        return alias.toLowerCase();
    }

    /**
     * Get the algorithm to be used to parse a private key.
     * @param keyBytes The byte array containing a DER-encoded
     * PKCS8 PrivateKeyInfo.
     * @return The name of the algorithm. (Must be in a format acceptable to CryptoFactory)
     * @throws UnrecoverableKeyException
     */
    private String privateKeyAlgorithm(byte[] keyBytes) throws UnrecoverableKeyException {
        try {
            // Bytes that are not a PrivateKeyInfo, for example after decryption with the wrong
            // key, fail this decode and are reported as UnrecoverableKeyException.
            DerNode keyInfo = Asn1Codec.decodeNamedBytesAt("PrivateKeyInfo",keyBytes,0);
            return new AlgorithmId(keyInfo.getField("privateKeyAlgorithm")).getName();
        } catch ( Asn1Exception ex ) {
            throw new UnrecoverableKeyException("Key was not a valid PrivateKey.");
        }
    }

    /**
     * Parse a PKCS8ShroudedKeyBag. The encrypted key is stored in its raw form as a PkcsKeyEntry;
     * keys without a local key id are skipped.
     * @param key The bag value.
     * @param keyAttributes Attributes of the bag.
     */
    private void loadShroudedKeyBag(AnyValue key, DerNode keyAttributes) throws IOException {
        try {
            // The encrypted key is kept as read, so no password is needed for key bags during a
            // load.
            DerNode keyInfo = Asn1Codec.decodeNamedBytesAt("PKCS8ShroudedKeyBag", key.getContentBytes(), 0);
            AlgorithmId keyAlgorithm = new AlgorithmId(keyInfo.getField("encryptionAlgorithm"));
            byte[] encryptedKey = ((OctetStringValue)keyInfo.getField("encryptedData")).getValue();
            PkcsKeyEntry keyEntry = makeEntry(encryptedKey,keyAttributes);
            // A key without a local key id cannot be matched to a certificate by linkChain and is
            // dropped without error.
            if ( keyEntry.getLocalKeyId() != null ) {
                keyEntry.parseKeyInfo(keyAlgorithm);
                // The alias was already normalized or numbered in makeEntry; a later key with the
                // same alias replaces an earlier one.
                entries.putEntry(keyEntry.getFriendlyName(),keyEntry);
            }
        } catch (Exception ex) {
            // Any failure, including a malformed bag, becomes this generic IOException without its
            // cause.
            throw new IOException("Error loading key into keystore.");
        }
    }

    private PkcsKeyEntry makeEntry(byte[] encryptedKey, DerNode keyAttributes) {
        // Element 0 is the friendly name and element 1 the local key id; either can be null.
        Object[] attributes = parseAttributes(keyAttributes);
        String name = aliasOrCounter((String)attributes[0]);
        byte[] keyId = (byte[])attributes[1];
        PkcsKeyEntry keyEntry = new PkcsKeyEntry(name,encryptedKey,keyId);
        return keyEntry;
    }

    /**
     * Bags without a friendly name get the next counter value as alias, for example "0" and then
     * "1"; the class lock keeps the numbers unique across threads and instances.
     */
    private String aliasOrCounter(String alias) {
        if ( alias == null ) {
            synchronized (Pkcs12KeyStoreSpi.class) {
                alias = String.valueOf(aliasCounter++);
            }
        } else {
            alias = normalizeAlias(alias);
        }
        return alias;
    }

    /**
     * Store a CertificateEntry for later linking when the stream contents have
     * been completely read
     * @param certBag
     * @param friendlyNameAttrs
     * @param certificateIndex Unlinked certificate data
     */
    private void loadCertBag(AnyValue certBag, DerNode friendlyNameAttrs, CertificateIndex certificateIndex) throws CertificateException {
        DerNode certBagValue = Asn1Codec.decodeNamedBytesAt("CertBag",certBag.getContentBytes(),0);
        // Certificate types other than X.509 are skipped silently.
        if (! ((ObjectIdentifier)certBagValue.getField("certId")).equals(KnownOids.X509_CERTIFICATE.getOid())) {
            return;
        }
        // certValue holds the certificate wrapped in an octet string, which is unwrapped here to
        // get the DER certificate.
        byte[] certBytes = ((OctetStringValue) Asn1Codec.decodeBytesAt(OctetStringType.INSTANCE,
                ((AnyValue) certBagValue.getField("certValue")).getContentBytes(), 0)).getValue();
        // Parsing errors surface as CertificateException and abort the whole load.
        X509Certificate c = (X509Certificate) certFactory.engineGenerateCertificate(new ByteArrayInputStream(certBytes));
        Object[] attributes = parseAttributes(friendlyNameAttrs);
        String alias = (String) attributes[0];
        byte[] keyId = (byte[]) attributes[1];
        alias = aliasOrCounter(alias);
        CertificateEntry certEntry = new CertificateEntry(c, alias, keyId);
        // The certificate is only indexed here; it reaches the entry map through linkChain.
        certificateIndex.indexCertificate(certEntry);
    }

    /**
     * Load an unencrypted KeyBag. The key is encrypted with the given password
     * and stored as a PkcsKeyEntry; keys without a local key id are skipped.
     * @param keyBag The bag value.
     * @param keyAttributes Attributes of the bag.
     * @param password The password used for encryption.
     */
    private void loadSecretBag(AnyValue keyBag, DerNode keyAttributes, char[] password) throws IOException {
        try {
            // The plaintext key bytes of the bag are encrypted with the load password under the
            // current scheme, so the entry looks like any other key entry and engineGetKey must
            // later be given that same password.
            byte[] salt = newSalt();
            byte[] iv = newIv();
            byte[] encryptedKey = pbeCrypt(currentScheme(),salt,iterationCount,password,keyBag.getContentBytes(), iv);
            PkcsKeyEntry keyEntry = makeEntry(encryptedKey,keyAttributes);
            // As with shrouded bags, keys without a local key id are dropped.
            if ( keyEntry.getLocalKeyId() != null ) {
                keyEntry.initEncryption(currentScheme(),salt,iterationCount,iv);
                entries.putEntry(keyEntry.getFriendlyName(),keyEntry);
            }
        } catch (Exception ex) {
            throw new IOException("Error loading key into keystore.");
        }
    }

    /**
     * Call only after every ContentInfo has been read, since a key and its chain certificates can
     * sit in different bags and ContentInfos.
     */
    protected void linkCertificates(CertificateIndex certificateIndex) {
        certificateIndex.linkChain(entries);
    }

    /**
     * 20 random bytes from the provider's SecureRandom.
     */
    private byte[] newSalt() {
        return randomBytes(saltLength);
    }

    /**
     * Load a SafeContents object.
     * @param safeInput The bytes of the SafeContents object.
     * @param password The password used for encryption of plain key bags.
     * @param certificateIndex Unlinked CertificateEntries will be stored here.
     * @param keyClear True if plain KeyBags are accepted (the contents came from an EncryptedData).
     */
    protected void loadSafeContents(byte[] safeInput, CertificateIndex certificateIndex, char[] password, boolean keyClear) throws CertificateException, IOException {
        DerNode safeContents;
        try {
            safeContents = Asn1Codec.decodeNamedBytesAt("SafeContents",safeInput,0);
        } catch ( Asn1Exception ex ) {
            // A SafeContents that does not decode is reported as a wrong password, since content
            // decrypted with the wrong key comes out as garbage; the UnrecoverableKeyException
            // cause marks that case.
            IOException ioEx = new IOException(invalidPasswordMessage);
            ioEx.initCause(new UnrecoverableKeyException());
            throw ioEx;
        }
        for ( int i=0; i < safeContents.size(); i += 1 ) {
            DerNode safeBag = safeContents.getElement(i);
            ObjectIdentifier bagId = (ObjectIdentifier)safeBag.getField("bagId");
            AnyValue bagValue = (AnyValue)safeBag.getField("bagValue");
            DerNode bagAttributes = safeBag.getField("bagAttributes");
            // Bag types not matched below are ignored.
            if ( bagId.equals(KnownOids.CERT_BAG.getOid())) {
                loadCertBag(bagValue,bagAttributes,certificateIndex);
            } else if ( bagId.equals(KnownOids.PKCS8_SHROUDED_KEY_BAG.getOid()) ) {
                loadShroudedKeyBag(bagValue,bagAttributes);
            } else if ( keyClear && bagId.equals(KnownOids.KEY_BAG.getOid())) {
                loadSecretBag(bagValue,bagAttributes,password);
            } else if ( bagId.equals(KnownOids.SAFE_CONTENTS_BAG.getOid())) {
                // Nested SafeContents are loaded recursively with the same index, password and
                // keyClear flag.
                loadSafeContents(bagValue.getContentBytes(),certificateIndex,password,keyClear);
            }
        }
    }

    /**
     * Decrypt an EncryptedData and load the SafeContents within.
     * @param ciBytes The encoded EncryptedData.
     * @param password Password for decryption.
     * @param certificateIndex Storage for Certificate entries.
     */
    protected void loadAuthenticatedSafe(byte[] ciBytes, char[] password, CertificateIndex certificateIndex) throws IOException, NoSuchAlgorithmException, CertificateException {
        byte[] authenticatedSafe = decryptEncryptedData(ciBytes,password);
        // The decrypted bytes are a SafeContents; keyClear is true here because they came from an
        // EncryptedData.
        loadSafeContents(authenticatedSafe,certificateIndex,password,true);
    }

    private byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RandomFactory.getSecureRandom(provider).nextBytes(bytes);
        return bytes;
    }

    /**
     * Encrypt or decrypt with a key derived from the password. A key length of -1
     * takes the key size from the cipher name.
     */
    private byte[] cipherPbe(int mode, String pbeAlg, String encryptAlg, byte[] salt, int iterations, char[] password, byte[] input, byte[] iv, int keyLength) throws IOException, NoSuchAlgorithmException {
        // Cipher and key objects start as null so that the finally block wipes only what was
        // created.
        RsaCipherSpiBase cipher = null;
        SecretKey pbeKey = null;
        SecretKey unencryptedKey = null;
        byte[] keyBytes = null;
        try {
            String encryptName = CipherNames.extractAlgorithm(encryptAlg);
            // The encrypt path in cipherWithIv passes 192 explicitly, while the decrypt paths pass
            // the size taken from PBES2 parameters or -1.
            if ( keyLength == -1 ) {
                keyLength = CipherNames.extractKeySize(encryptAlg);
            }
            // The PBE key factory stretches the password into keyLength bits; those raw bytes are
            // then turned into a key for the cipher algorithm itself.
            PBEKeySpec keySpec = new PBEKeySpec(password,salt,iterations,keyLength);
            pbeKey = CryptoFactory.secretKeyFactory(pbeAlg,provider,providerServices,null).engineGenerateSecret(keySpec);
            keyBytes = pbeKey.getEncoded();
            unencryptedKey = CryptoFactory.secretKeyFactory(encryptName,provider,providerServices,null).engineGenerateSecret(new SecretKeySpec(keyBytes,encryptName));
            // The same IV must be stored with the ciphertext, in the PBES2 parameters, for
            // decryption to succeed.
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher = (RsaCipherSpiBase)CryptoFactory.cipher(encryptName,provider,providerServices);
            // Mode and padding are taken from the transformation string and set before init.
            cipher.engineSetMode(CipherNames.extractMode(encryptAlg));
            cipher.engineSetPadding(CipherNames.extractPadding(encryptAlg));
            cipher.engineInit(mode,unencryptedKey,ivSpec,null);
            return cipher.engineDoFinal(input,0,input.length);
        } catch ( BadPaddingException ex ) {
            IOException ioEx = new IOException(decryptDataErrorMessage);
            ioEx.initCause(new UnrecoverableKeyException(invalidPasswordMessage));
            throw ioEx;
        } catch ( NoSuchAlgorithmException ex ) {
            throw ex;
        } catch ( SecurityException ex ) {
            throw ex;
        } catch ( Exception ex ) {
            throw new IOException(decryptDataErrorMessage);
        } finally {
            // Runs on success and failure alike, wiping the cipher state and all derived key
            // material.
            if ( cipher != null ) {
                cipher.wipeCipher();
            }
            SensitiveData.clear(pbeKey);
            SensitiveData.clear(keyBytes);
            SensitiveData.clear(unencryptedKey);
        }
    }

    private byte[] computeMac(byte[] input, String digestAlgorithm, byte[] salt, int iterations, char[] password) throws IOException, NoSuchAlgorithmException {
        byte[] result = null;
        SecretKey macKey = null;
        MacEngine mac = null;
        try {
            // Salt and iteration count go to the MAC's init, not into the key spec, which holds
            // only the password.
            PBEParameterSpec param = new PBEParameterSpec(salt,iterations);
            // The MAC name joins the PBE HMAC prefix with the digest name, for example
            // "HmacPKCS12PBE" + "SHA1" = "HmacPKCS12PBESHA1".
            mac = CryptoFactory.mac(hmacPbeName+digestAlgorithm,provider,providerServices);
            PBEKeySpec keySpec = new PBEKeySpec(password);
            macKey = CryptoFactory.secretKeyFactory(pbeName,provider,providerServices,null).engineGenerateSecret(keySpec);
            mac.engineInit(macKey,param);
            mac.engineUpdate(input,0,input.length);
            result = mac.engineDoFinal();
        } catch ( NoSuchAlgorithmException ex ) {
            throw ex;
        } catch ( Exception ex ) {
            throw new IOException("Error performing Mac: "+ex.getMessage());
        } finally {
            // The key and MAC state are wiped even when computing fails.
            SensitiveData.clear(macKey);
            if ( mac != null ) {
                mac.wipe();
            }
        }
        return result;
    }

    private byte[] pbkdfEncrypt(KnownOids keyKdf, byte[] salt, int iterations, char[] password, byte[] input) throws IOException {
        RsaCipherSpiBase cipher = null;
        SecretKey key = null;
        try {
            // For PKCS #12 PBE the key holds only the password; salt and iteration count come in
            // as parameters, and the cipher is named by the scheme's string form.
            PBEKeySpec keySpec = new PBEKeySpec(password);
            key = CryptoFactory.secretKeyFactory(pbeName,provider,providerServices, null).engineGenerateSecret(keySpec);
            PBEParameterSpec params = new PBEParameterSpec(salt, iterations);
            cipher = (RsaCipherSpiBase)CryptoFactory.cipher(keyKdf.toString(),provider,providerServices);
            cipher.engineInit(encryptMode,key,params,null);
            return cipher.engineDoFinal(input,0,input.length);
        } catch ( Exception ex ) {
            throw new IOException(ex.getMessage());
        } finally {
            if ( cipher != null ) {
                cipher.wipeCipher();
            }
            SensitiveData.clear(key);
        }
    }

    private byte[] pbeCrypt(KnownOids keyKdf, byte[] salt, int iterations, char[] password, byte[] input, byte[] iv) throws IOException {
        // The path follows the current configuration, not keyKdf, which only names the cipher on
        // the PKCS #12 path; iv is used only on the PBES2 path.
        if ( currentScheme() == KnownOids.PBES2 ) {
            return cipherWithIv(salt,iterations,password,input,iv);
        } else {
            return pbkdfEncrypt(keyKdf,salt,iterations,password,input);
        }
    }

    private byte[] pbeDecrypt(String pbeAlg, String encryptAlg, byte[] salt, int iterations, char[] password, byte[] input) throws IOException, NoSuchAlgorithmException {
        RsaCipherSpiBase cipher = null;
        SecretKey key = null;
        try {
            PBEKeySpec keySpec = new PBEKeySpec(password);
            key = CryptoFactory.secretKeyFactory(pbeAlg,provider,providerServices,null).engineGenerateSecret(keySpec);
            PBEParameterSpec params = new PBEParameterSpec(salt, iterations);
            // Callers pass the string form of the stored algorithm identifier as the cipher name.
            cipher = (RsaCipherSpiBase)CryptoFactory.cipher(encryptAlg,provider,providerServices);
            cipher.engineInit(Cipher.DECRYPT_MODE,key,params,null);
            return cipher.engineDoFinal(input,0,input.length);
        } catch ( BadPaddingException ex ) {
            IOException ioEx = new IOException(decryptDataErrorMessage);
            ioEx.initCause(new UnrecoverableKeyException(invalidPasswordMessage));
            throw ioEx;
        } catch ( NoSuchAlgorithmException ex ) {
            throw ex;
        } catch ( SecurityException ex ) {
            throw ex;
        } catch ( Exception ex ) {
            throw new IOException(decryptDataErrorMessage);
        } finally {
            if ( cipher != null ) {
                cipher.wipeCipher();
            }
            SensitiveData.clear(key);
        }

    }

    private byte[] cipherWithIv(String pbeAlg, String encryptAlg, byte[] salt, int iterations, char[] password, byte[] input, byte[] iv, int keySize) throws IOException, NoSuchAlgorithmException {
        // Decrypts PBES2 content; keySize is in bits, or -1 to take it from encryptAlg.
        return cipherPbe(Cipher.DECRYPT_MODE,pbeAlg,encryptAlg,salt,iterations,password,input,iv,keySize);
    }

    private byte[] cipherWithIv(byte[] salt, int iterations, char[] password, byte[] input, byte[] iv) throws IOException {
        try {
            // New PBES2 data always uses PBKDF2 with SHA-1 and triple-DES in CBC mode with a
            // 192-bit (24-byte) key; the IV comes from newIv.
            return cipherPbe(Cipher.ENCRYPT_MODE, "PBKDF2WithSHA1", "DES_EDE/CBC/PKCS5PADDING", salt, iterations, password, input, iv, 192);
        } catch ( NoSuchAlgorithmException ex ) {
            throw new IOException(ex);
        }
    }

    protected byte[] decryptEncryptedData(byte[] contentInfo, char[] password) throws IOException, NoSuchAlgorithmException {
        DerNode encryptedData = Asn1Codec.decodeNamedBytesAt("EncryptedData",contentInfo,0);
        DerNode encryptedContentInfo = encryptedData.getField("encryptedContentInfo");
        // Only the Data content type is accepted as encrypted content.
        if ( !((ObjectIdentifier)encryptedContentInfo.getField("contentType")).equals(KnownOids.DATA.getOid())) {
            throw new IOException("Only Data is supported as encrypted content.");
        }
        AlgorithmId computedMacAlgorithm = new AlgorithmId(encryptedContentInfo.getField("contentEncryptionAlgorithm"));
        // The content encryption algorithm decides the path: a PBES2 OID goes to
        // decryptPkcs12Data, and any other OID is treated as a PKCS #12 PBE cipher name.
        if ( computedMacAlgorithm.getOid().equals(KnownOids.PBES2) ) {
            return decryptPkcs12Data(password, encryptedContentInfo, computedMacAlgorithm);
        }
        return decryptPbeContent(password, encryptedContentInfo, computedMacAlgorithm);
    }

    private byte[] decryptAuthenticatedSafe(DerNode authenticatedSafe, char[] password) throws IOException, CertificateException, NoSuchAlgorithmException {
        // An authSafe that is not Data would need public-key protection, which is refused.
        if (!((ObjectIdentifier)authenticatedSafe.getField("contentType")).equals(KnownOids.DATA.getOid())) {
            throw new IOException(publicKeyProtectionMessage);
        }
        byte[] authSafeBytes = ((AnyValue) authenticatedSafe.getField("content")).getContentBytes();
        // The Data content is an octet string whose value is the DER AuthenticatedSafe; these same
        // bytes are what the MAC covers.
        byte[] authSafeDerBytes = ((OctetStringValue)Asn1Codec.decodeBytesAt(OctetStringType.INSTANCE,authSafeBytes,0)).getValue();
        // One index is shared by all ContentInfos, so a chain can span several of them.
        CertificateIndex certificateIndex = new CertificateIndex();
        DerNode stuff = Asn1Codec.decodeNamedBytesAt("AuthenticatedSafe", authSafeDerBytes, 0);
        for(int i = 0; i < stuff.size(); ++i) {
            loadContentInfo(stuff.getElement(i),password,certificateIndex);
        }
        // Linking waits until every ContentInfo has been read.
        linkCertificates(certificateIndex);
        return authSafeDerBytes;
    }

    private byte[] decryptPbeContent(char[] password, DerNode encryptedContentInfo, AlgorithmId computedMacAlgorithm) throws IOException, NoSuchAlgorithmException {
        DerNode paramsNode = Asn1Codec.decodeNamedBytesAt("pkcs-12PbeParams", computedMacAlgorithm.getEncodedParameters(), 0);
        // Salt and iteration count come from the pkcs-12PbeParams of the algorithm identifier.
        Pkcs12Params params = new Pkcs12Params(paramsNode);
        OctetStringValue encryptedBytes = (OctetStringValue)encryptedContentInfo.getField("encryptedContent");
        if (encryptedBytes == null) {
            throw new IOException("No encrypted content is present.");
        } else {
            byte[] content = encryptedBytes.getValue();
            // The string form of the algorithm OID names the PBE cipher.
            return pbeDecrypt("PKCS12PBE",computedMacAlgorithm.getOid().toString(),params.getSalt(),params.getIterationCount(),password,content);
        }
    }

    /** The key size in bits that PBES2-params give in octets, or -1 when they give none. */
    private static int keyBits(Pbes2Params params) {
        // For example, 24 octets gives 192 bits; 0 or less gives -1, which cipherPbe reads as a
        // request to take the size from the cipher name.
        return params.getKeyLength() > 0 ? params.getKeyLength() * 8 : -1;
    }

    private byte[] decryptPkcs12Data(char[] password, DerNode encryptedContentInfo, AlgorithmId computedMacAlgorithm) throws IOException, NoSuchAlgorithmException {
        Pbes2Params params = new Pbes2Params(computedMacAlgorithm.getEncodedParameters());
        OctetStringValue encryptedBytes = (OctetStringValue)encryptedContentInfo.getField("encryptedContent");
        if (encryptedBytes == null) {
            throw new IOException("No encrypted content is present.");
        } else {
            byte[] content = encryptedBytes.getValue();
            // Octets become bits, for example 16 becomes 128; a non-positive length is passed on
            // unchanged.
            int keyBits = params.getKeyLength();
            if ( keyBits > 0 ) {
                keyBits = keyBits*8;
            }
            return cipherWithIv(params.getPrfAlgorithm(), params.getCipherTransformation(), params.getSalt(), params.getIterationCount(), password, content, params.getIv(), keyBits);
        }
    }

    private void verifyMac(byte[] authenticatedSafe, DerNode macData, char[] password) throws IOException, NoSuchAlgorithmException {
        try {
            if ( password == null ) {
                // Without a password the MAC cannot be computed; engineLoad only calls this method
                // with one.
                throw new IOException(passwordRequiredMessage);
            }
            String digestAlgorithm = new AlgorithmId(macData.getField("mac").getField("digestAlgorithm")).getName();
            byte[] expectedMac = ((OctetStringValue)macData.getField("mac").getField("digest")).getValue();
            byte[] macSalt = ((OctetStringValue)macData.getField("macSalt")).getValue();
            IntegerValue iterations = (IntegerValue)macData.getField("iterations");
            // A missing iterations field counts as 1.
            byte[] computedMac = computeMac(authenticatedSafe,digestAlgorithm,macSalt,(iterations==null)?1:iterations.intValue(),password);
            // A mismatch is reported with an UnrecoverableKeyException cause, the same marker used
            // for a wrong password.
            if ( !ByteUtil.bytesEqual(expectedMac,computedMac)) {
                IOException ioEx = new IOException("Failed PKCS12 integrity checking.");
                ioEx.initCause(new UnrecoverableKeyException());
                throw ioEx;
            }
        } catch ( NoSuchAlgorithmException noSuchAlgorithmException) {
            throw noSuchAlgorithmException;
        }
    }

    private void loadContentInfo(DerNode contentInfo, char[] password, CertificateIndex certificateIndex) throws IOException, NoSuchAlgorithmException, CertificateException {
        ObjectIdentifier contentType = (ObjectIdentifier)contentInfo.getField("contentType");
        AnyValue contentBytes = (AnyValue)contentInfo.getField("content");
        byte[] content = contentBytes.getInnerBytes();
        if ( contentType.equals(KnownOids.DATA.getOid())) {
            // Plain Data holds a SafeContents directly; it is loaded with keyClear false, so
            // unencrypted key bags in it are ignored.
            byte[] safeContentBytes = ((OctetStringValue)Asn1Codec.decodeNamedBytesAt("Data",content,0)).getValue();
            loadSafeContents(safeContentBytes,certificateIndex,password,false);
        } else if ( contentType.equals(KnownOids.ENCRYPTED_DATA.getOid())) {
            // Without a password EncryptedData is skipped, so a password-less load yields only
            // what sits in plain Data, such as shrouded keys.
            if ( password != null ) {
                loadAuthenticatedSafe(content,password,certificateIndex);
            }
        } else {
            // Any other content type, such as enveloped data, is refused.
            throw new IOException(publicKeyProtectionMessage);
        }
    }

    /**
     * Create the attributes to be stored within a SafeBag entry: the friendly name
     * of the entry and, if present, its localKeyId.
     * @param entry The entry to convert.
     */
    private Object[] buildAttributes(StoreEntry entry) {
        // The friendly name is written as a BMPString, the form that parseAttributes decodes.
        DerNode friendlyName = Asn1Codec.fromNamedObject("PKCS12Attribute", new Object[] {
                KnownOids.FRIENDLY_NAME.getOid() ,
                new Object[]{new CharacterStringValue(CharacterStringType.bmpString,entry.getFriendlyName())}
        });
        // Certificate entries set through engineSetCertificateEntry and non-leaf chain
        // certificates from splitEntries have no local key id and get only the friendly name.
        if (entry.getLocalKeyId() == null ) {
            return new Object[]{friendlyName};
        }
        DerNode keyId = Asn1Codec.fromNamedObject("PKCS12Attribute", new Object[] {
                KnownOids.LOCAL_KEY_ID.getOid() ,
                new Object[]{new OctetStringValue(entry.getLocalKeyId().getBytes())}
        });
        return new Object[]{friendlyName,keyId};
    }

    private Object[] parseAttributes(DerNode attributes) {
        // A bag without attributes yields {null, null}, so it gets a numbered alias and, if it is
        // a key, is dropped.
        if ( attributes == null ) {
            return new Object[2];
        }
        String alias = null;
        byte[] localKeyId = null;
        for ( int i=0; i < attributes.size(); i += 1 ) {
            DerNode attribute = attributes.getElement(i);
            ObjectIdentifier attributeType = (ObjectIdentifier) attribute.getField("type");
            DerNode attributeValue = attribute.getField("values");

            if (attributeType.equals(KnownOids.FRIENDLY_NAME.getOid())) {
                // Empty value sets are skipped and only the first value is read; a repeated
                // attribute overrides an earlier one.
                if (attributeValue.size() == 0) {
                    continue;
                }
                byte[] bytes = ((AnyValue) attributeValue.getElement(0)).getContentBytes();
                CharacterStringValue obj = (CharacterStringValue) Asn1Codec.decodeBytesAt(CharacterStringType.bmpString, bytes, 0);
                alias = obj.toString();
            } else {
                // Attribute types other than friendly name and local key id are ignored.
                if (!attributeType.equals(KnownOids.LOCAL_KEY_ID.getOid())) {
                    continue;
                }
                if (attributeValue.size() == 0) {
                    continue;
                }
                byte[] bytes = ((AnyValue) attributeValue.getElement(0)).getContentBytes();
                OctetStringValue obj = (OctetStringValue) Asn1Codec.decodeBytesAt(OctetStringType.INSTANCE, bytes, 0);
                localKeyId = obj.getValue();
            }
        }
        return new Object[] {
                alias,
                localKeyId
        };
    }

    /**
     * Split the KeyStore entries into key entries and certificate entries. The
     * certificate chain of each key entry is added to the certificate entries.
     */
    private List[] splitEntries() {
        List keys = new ArrayList();
        List certs = new ArrayList();
        Iterator i = entries.keySet().iterator();
        while ( i.hasNext() ) {
            StoreEntry entry = (StoreEntry)entries.get((String)i.next());
            if ( entry instanceof PkcsKeyEntry ) {
                keys.add(entry);
                PkcsKeyEntry keyEntry = (PkcsKeyEntry)entry;
                Certificate chain[] = keyEntry.getCertificates();
                // A key entry without a chain adds no certificates.
                if ( chain == null ) {
                    continue;
                }
                for ( int j=0; j < chain.length; j += 1 ) {
                    X509Certificate cert = (X509Certificate)chain[j];
                    // Only the first chain certificate carries the key's local key id, so on
                    // reload linkChain finds it through bySubjectKeyId. The others carry none and
                    // are indexed by subject, which lets the walk reach them as issuers. The key
                    // entry must have a local key id here.
                    byte[] keyId = (j==0)?keyEntry.getLocalKeyId().getBytes():null;
                    // Chain certificates are named after their lowercased subject DN.
                    CertificateEntry certEntry = new CertificateEntry(cert,normalizeAlias(cert.getSubjectX500Principal().getName()),keyId);
                    certs.add(certEntry);
                }
            } else if ( entry instanceof CertificateEntry ) {
                certs.add(entry);
            }
        }
        return new List[]{keys,certs};
    }

    /**
     * Returns a creation date that differs from the previously issued ones.
     */
    private Date uniqueDate() {
        // The first call stores the current time and returns it.
        if (lastDate == null) {
            return lastDate = new Date();
        }

        long now = System.currentTimeMillis();
        long unique = 0;
        // Example with lastDate 1000 and dateOffset 1: a call at 1000 gives 1001 and raises
        // dateOffset to 2, and the next call at 1000 gives 1002. A call at 1001 then yields
        // max(1001, 1000+3) = 1003, which becomes lastDate while dateOffset goes back to 1.
        if (now == lastDate.getTime()) {
            unique = now + dateOffset;
            dateOffset++;
        } else {
            unique = (now >= lastDate.getTime() + dateOffset) ? now : lastDate.getTime() + dateOffset;
            lastDate = new Date(unique);
            dateOffset = 1;
        }
        return new Date(unique);
    }

    private KnownOids currentScheme() throws IOException {
        // The configured default is read on every call, so a change applies to the next operation;
        // the match ignores case.
        if ( FipsModuleLoader.getPbeDefault().equalsIgnoreCase("PBES2")) {
            return KnownOids.PBES2;
        } else if ( FipsModuleLoader.getPbeDefault().equalsIgnoreCase("PKCS12PBE")) {
            return KnownOids.PKCS12_PBE;
        } else {
            throw new IOException("Unsupported PBE format");
        }
    }

    /**
     * Get the set of current keystore key aliases.
     *
     * @return an <tt>Enumeration</tt> of the aliases available in this PKCS 12 KeyStore.
     */
    @Override
    public synchronized Enumeration engineAliases() {
        // A copy keeps the enumeration stable if entries change later; aliases come back in
        // normalized form.
        return new Hashtable(entries).keys();
    }

    /**
     * Determine if a given alias is in the keystore.
     *
     * @param alias The alias to check.
     * @return boolean - true if the alias is present in the keystore; false
     *         otherwise.
     */
    @Override
    public synchronized boolean engineContainsAlias(String alias) {
        return entries.getEntry(alias) != null;
    }

    /**
     * delete the indicated alias.
     *
     * @param alias The alias to delete.
     */
    @Override
    public synchronized void engineDeleteEntry(String alias) throws KeyStoreException {
        // Removing an alias that is not present does nothing.
        entries.removeEntry(alias);
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        synchronized(this) {
            StoreEntry entry = entries.getEntry(alias);
            if ( entry != null ) {
                if ( entry instanceof PkcsKeyEntry ) {
                    // For a key entry this is the certificate the entry reports from its chain.
                    return ((PkcsKeyEntry)entry).getCertificate();
                } else {
                    return ((CertificateEntry)entry).getCertificate();
                }
            }
        }
        return null;
    }

    @Override
    public synchronized String engineGetCertificateAlias(Certificate certificate) {
        if ( certificate == null ) {
            return null;
        }
        // A linear scan in HashMap order; if several entries match, which alias comes back is not
        // defined. The entry's friendly name is returned, not the map key.
        Iterator iterator = entries.keySet().iterator();
        while ( iterator.hasNext() ) {
            String alias = (String)iterator.next();
            StoreEntry entry = (StoreEntry)entries.get(alias);
            Certificate apiCert;
            if ( entry instanceof PkcsKeyEntry ) {
                apiCert = ((PkcsKeyEntry)entry).getCertificate();
            } else if ( entry instanceof CertificateEntry ) {
                apiCert = ((CertificateEntry)entry).getCertificate();
            } else {
                apiCert = null;
            }
            // Certificate.equals compares encoded forms.
            if ( certificate.equals(apiCert)) {
                return entry.getFriendlyName();
            }
        }
        return null;
    }

    /**
     * Get a certificate chain from the supplied alias.
     *
     * @param alias String
     * @return Certificate[]
     */
    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        synchronized(this) {
            StoreEntry entry = entries.getEntry(alias);
            // Certificate entries and unknown aliases both give null.
            if ( !(entry instanceof PkcsKeyEntry)) {
                return null;
            }
            return ((PkcsKeyEntry)entry).getCertificates();
        }
    }

    /**
     * Determine the creation date of the entry indicated by alias.
     *
     * @param alias String
     * @return Date
     */
    @Override
    public Date engineGetCreationDate(String alias) {
        synchronized(this) {
            Date result = null;
            StoreEntry entry = entries.getEntry(alias);
            if ( entry != null) {
                result = entry.getCreationDate();
            }
            return result;
        }
    }

    /**
     * Retrieve a key entry from the key store.
     *
     * @param alias The alias to query.
     * @param password The password used to decrypt the stored private key.
     * @return The (decrypted) private key. If the alias is not a key entry,
     * <tt>null</tt> is returned.
     */
    @Override
    public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
        StoreEntry entry;
        synchronized(this) {
            entry = entries.getEntry(alias);
            if ( entry instanceof PkcsKeyEntry ) {
                PkcsKeyEntry keyEntry = (PkcsKeyEntry)entry;
                try {
                    byte[] decrypted;
                    // The entry's own stored algorithm picks the decryption path, not the current
                    // configuration, so keys stay readable after the default scheme changes.
                    if ( keyEntry.getAlgorithm().equals(KnownOids.PBES2) ) {
                        Pbes2Params params = (Pbes2Params)keyEntry.getParams();
                        decrypted = cipherWithIv(params.getPrfAlgorithm(),params.getCipherTransformation(),params.getSalt(),params.getIterationCount(),password,keyEntry.getEncryptedKey(),params.getIv(),keyBits(params));
                    } else {
                        decrypted = pbeDecrypt("PKCS12PBE", keyEntry.getAlgorithm().toString(), keyEntry.getParams().getSalt(),keyEntry.getParams().getIterationCount(),password, keyEntry.getEncryptedKey());
                    }
                    // The decrypted bytes are a PrivateKeyInfo, and its algorithm selects the key
                    // factory.
                    String keyAlgorithmName = privateKeyAlgorithm(decrypted);
                    if ( keyAlgorithmName != null ) {
                        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decrypted);
                        return CryptoFactory.keyFactory(keyAlgorithmName,provider,this.providerServices,null).engineGeneratePrivate(keySpec);
                    } else {
                        throw new UnrecoverableKeyException("Unsupported key.");
                    }
                } catch ( IOException ex ) {
                    // Failed decryption, including a wrong password, ends as
                    // UnrecoverableKeyException.
                    throw new UnrecoverableKeyException(decryptKeyErrorMessage+ex.getMessage());
                } catch ( InvalidKeySpecException ex ) {
                    throw new UnrecoverableKeyException(decryptKeyErrorMessage+ex.getMessage());
                }
            }
        }

        // null for certificate entries and unknown aliases.
        return null;
    }

    /**
     * Determine if the given alias is a "certificate entry".
     *
     * @param alias String
     * @return True if the alias is a Certificate only. False if the alias
     * contains a Key entry.
     */
    @Override
    public synchronized boolean engineIsCertificateEntry(String alias) {
        return entries.getEntry(alias) instanceof CertificateEntry;
    }

    /**
     * Determine if the given alias is a "key entry".
     *
     * @param alias String
     * @return True if the alias is a key and possibly a cert chain . False if
     * the alias is a Certificate only.
     */
    @Override
    public synchronized boolean engineIsKeyEntry(String alias) {
        return entries.getEntry(alias) instanceof PkcsKeyEntry;
    }

    /**
     * Load the key store from a PFX. The MAC is only checked when a password is given.
     *
     * @param stream InputStream
     * @param password char[]
     */
    @Override
    public synchronized void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
        if ( stream == null ) {
            // A null stream leaves the current entries untouched.
            return;
        }
        // Existing entries are discarded before decoding, so a failed load leaves the store
        // holding only what was read before the failure.
        entries.clear();

        try {
            // The whole stream is read and decoded as one DER PFX.
            DerNode pfx = Asn1Codec.decodeNamed("PFX",Asn1Codec.readContent(stream));

            // Check version.
            if ( ((IntegerValue)pfx.getField("version")).intValue() != pfxVersion ) {
                throw new IOException("PKCS #12 keystore must be in V3 format.");
            }

            // Loads every entry and returns the AuthenticatedSafe bytes that the MAC covers.
            byte[] authenticatedSafe = decryptAuthenticatedSafe(pfx.getField("authSafe"), password);

            // The MAC is verified after the entries are loaded, and only when both a password and
            // MacData are present.
            if ( password != null ) {
                DerNode macData = pfx.getField("macData");
                if ( macData != null ) {
                    verifyMac(authenticatedSafe,macData,password);
                }
            }
        } catch ( Asn1Exception ex ) {
            // Only ASN.1 decoding errors are mapped here; other IOExceptions pass through.
            throw new IOException(decodeErrorMessage);
        }
    }

    /**
     * Probe a stream for PKCS #12 content.
     * @return true if the stream contains recognizable
     *          PKCS #12 content; false if not
     */
    @Override
	public boolean engineProbe(InputStream inputStream) throws IOException {
        if ( inputStream == null ) {
            throw new NullPointerException("input stream must not be null");
        }
        // A DataInputStream passed in is used as it is.
        DataInputStream dis = (inputStream instanceof DataInputStream) ?
                (DataInputStream) inputStream :
                new DataInputStream(inputStream);

        // The dedicated probe is tried first; if it finds nothing, the stream is decoded as a DER
        // PFX.
        if (Pkcs12Probe.probe(dis)) {
            return true;
        }

        //
        // probe stream as if it is DER
        //

        try {
            Asn1Codec.decodeNamed("PFX", Asn1Codec.readContent(dis));
            return true;
        } catch (Asn1Exception ex) {
            // Content that does not decode as a PFX returns false instead of throwing.
            return false;
        }
    }

    /**
     * Add a CertificateEntry to the keystore. This will be stored in a
     * SafeContents with the certificate bag OID as a CertificateBag.
     *
     * @param alias
     * @param certificate
     */
    @Override
    public synchronized void engineSetCertificateEntry(String alias, Certificate certificate) throws KeyStoreException {
        StoreEntry entry = entries.getEntry(alias);
        // A key entry cannot be replaced by a certificate, while an existing certificate entry
        // can.
        if ( entry != null && !(entry instanceof CertificateEntry )) {
            throw new KeyStoreException(
                    "Cannot override an entry which is not a trusted certificate entry.");
        }
        // Only X509Certificate is stored, since the bags and the chain linking rely on X.509
        // names.
        if ( !(certificate instanceof X509Certificate)) {
            throw new KeyStoreException(
                    "Unsupported certificate class. Expected java.security.cert.X509Certificate");
        }
        // With no local key id it is written with only a friendly name, and on reload it is
        // indexed by subject and can be picked up as an issuer.
        CertificateEntry entryWrapper = new CertificateEntry((X509Certificate)certificate,normalizeAlias(alias),null);
        entries.putEntry(alias,entryWrapper);
    }

    @Override
    public synchronized int engineSize() {
        // Key and certificate entries are counted alike.
        return entries.size();
    }

    /**
     * Save the keystore to the given stream using the given password. Keys are
     * stored as PKCS8ShroudedKeyBags in a Data ContentInfo; certificates are
     * stored in an EncryptedData ContentInfo. A MacData is added if configured.
     * @param stream The output stream where to create the result
     * @param password The password used for encryption.
     */
    @Override
    public void engineStore(OutputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
        synchronized(this) {
            if ( password == null || password.length == 0 ) {
                throw new IOException("Password must be non-null and must not be of length 0.");
            }

            // split[0] holds the key entries, and split[1] the certificate entries plus the chain
            // certificates of every key.
            List[] split = splitEntries();
            // Keys go into a Data ContentInfo and certificates into an EncryptedData, both with
            // the same password; encryptEntry may rewrite key entries to the current scheme along
            // the way.
            DerNode keyBag = buildContentInfo(split[0],password);
            DerNode certBag = encryptSafeContentInfo(split[1],password);
            // These DER bytes are wrapped as the outer Data content and also fed to the MAC,
            // matching what verifyMac checks on load.
            byte[] authSafeBytes = Asn1Codec.encode(Asn1Codec.fromNamedObject("AuthenticatedSafe",new Object[]{keyBag, certBag}));
            DerNode authSafe = Asn1Codec.fromNamedObject("ContentInfo", new Object[] {
                    KnownOids.DATA.getOid(),
                    Asn1Codec.fromObject((Asn1Type) OctetStringType.INSTANCE,(Object) authSafeBytes)
            });
            // FipsModuleLoader decides whether a MAC is written; without one macData stays null
            // and the PFX has no MacData.
            boolean outputFips = FipsModuleLoader.isPkcs12OutputMac();
            DerNode macData = null;
            if ( outputFips ) {
                byte[] macSalt = newSalt();
                // MacData holds the SHA-1 OID with NULL parameters, the MAC over authSafeBytes
                // computed with a fresh 20-byte salt, and then that salt and the 1024 iterations.
                macData = Asn1Codec.fromNamedObject("MacData", new Object[] {
                                new Object[]{
                                        new Object[] {
                                                defaultScheme.getOid(),
                                                Asn1Codec.fromObject((Asn1Type) NullType.INSTANCE,(Object) null)
                                        },
                                        computeMac(authSafeBytes,sha1Name,macSalt,iterationCount,password)
                                },
                                macSalt,
                                Integer.valueOf(iterationCount)
                });
            }
            // Version 3, the value that engineLoad insists on.
            DerNode pfx = Asn1Codec.fromNamedObject("PFX",new Object[]{Integer.valueOf(pfxVersion),authSafe,macData});

            stream.write(Asn1Codec.encode(pfx));
        }
    }

    /**
     * Creates an EncryptedData ContentInfo holding the certificate entries as CertBags.
     */
    private DerNode encryptSafeContentInfo(List certEntries, char[] password) throws CertificateEncodingException, IOException {
        // The certificate bags are built first, then encrypted as one DER blob.
        DerNode safeContents = encodeSafeBags(certEntries,KnownOids.CERT_BAG,password);
        byte[] salt = newSalt();
        byte[] iv = newIv();
        // The salt and IV used here are written into the algorithm parameters below, so that
        // decryption can rebuild the key.
        byte[] safeBytes = pbeCrypt(currentScheme(),salt,iterationCount,password,Asn1Codec.encodeDer(safeContents),iv);
        Integer version = 0;
        // EncryptedData version 0; the ciphertext goes in as encryptedContent with implicit
        // context tag [0], and the third field is left null.
        DerNode encryptedData = Asn1Codec.fromNamedObject("EncryptedData", new Object[] {
                version,
                new Object[] {
                        KnownOids.DATA.getOid(),
                        encodeKdfParams(salt,iterationCount,iv),
                        Asn1Codec.fromObject((Asn1Type) OctetStringType.INSTANCE, (Object) safeBytes).implicitTag(Asn1Codec.contextTag(0))
                },
                null
        });
        return Asn1Codec.fromNamedObject("ContentInfo", new Object[] {
                KnownOids.ENCRYPTED_DATA.getOid(),
                encryptedData
        });
    }

    private DerNode encodeKdfParams(byte[] salt, int iterationCount, byte[] iv) throws IOException {
        // PBES2 parameters carry the IV, using a fresh one when none is given; PKCS #12 PBE
        // parameters hold only salt and iteration count.
        if ( currentScheme() == KnownOids.PBES2) {
            return Pbes2Params.encodeParams(salt, iterationCount, iv != null?iv:newIv());
        } else {
            return Pkcs12Params.encodeParams(salt, iterationCount);
        }
    }


}
