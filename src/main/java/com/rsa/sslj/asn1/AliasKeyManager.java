package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.X942DHParameterSpec;
import com.rsa.jsafe.provider.X942DHPrivateKeySpec;
import com.rsa.jsafe.provider.X942DHPublicKeySpec;
import com.rsa.jsse.SuiteBMode;
import com.rsa.jsse.engine.util.Debug;

import java.net.Socket;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.X509KeyManager;
import javax.security.auth.x500.X500Principal;

/**
 * This class provides a way to specify a KeyStore clients or servers.
 * You can set the certificate chain and private key by aliases
 * in the KeyStore.
 */
public class AliasKeyManager implements X509KeyManager {
    private enum KeyRole {

        /***************************************************************************
         * Certificate should is usable as SSL server certificate.
         ***************************************************************************/
        SERVER,

        /***************************************************************************
         * Certificate should is usable as SSL client certificate.
         ***************************************************************************/
        CLIENT,

        /***************************************************************************
         * Usage is not known. Certificate is usable as either SSL client or server
         * certificate.
         ***************************************************************************/
        UNKNOWN
    }
    /**
     * Pairs the chosen cipher suite with the key entry backing it. selectedAlias is set only when
     * one of the caller's preferred names matched.
     */
    public static final class Selection {
        private final CipherSuiteInfo request;
        private final KeyEntry entry;
        private final String selectedAlias;

        public Selection(CipherSuiteInfo request, KeyEntry entry, String selectedAlias) {
            this.request = request;
            this.entry = entry;
            this.selectedAlias = selectedAlias;
        }

        public CipherSuiteInfo getRequest() {
            return (request);
        }

        public X509Certificate[] getCertificateChain2() {
            return (entry.getCertificateChain3());
        }

        public String getSelectedAlias() {
            return selectedAlias;
        }

        public String getAlias() {
            return (entry.getAlias());
        }

        public PrivateKey getPrivateKey2() {
            return (entry.getPrivateKey3());
        }

        public PublicKey getPublicKey() {
            return (entry.getPublicKey());
        }

        public SignatureScheme getKeyType() {
            return (entry.getKeyType());
        }
    }

    public final class KeyEntry {
        private KeyRole role;
        private PrivateKey privateKey;
        private final String alias;
        private final X509Certificate[] certificateChain;
        private PublicKey publicKey;
        private String keyAlgorithm;
        private final SignatureScheme keyType;
        private final Set<X500Principal> issuers;
        private final List<String> names;
        private ECParameterSpecName suiteBCurve;
        private boolean suiteB256Ok;
        private boolean suiteB384Ok;

        private KeyEntry(PrivateKey privateKey, X509Certificate[] certificateChain, String alias, ProviderConfig config, KeyRole role)
        {
            this.role = role;
            this.privateKey = privateKey;
            this.alias = alias;
            this.certificateChain = certificateChain;
            X509Certificate endEntity = certificateChain[0];
            this.publicKey = endEntity.getPublicKey();
            issuers = new HashSet<X500Principal>();
            // Issuers from every certificate in the chain are collected, not only the end
            // entity's. An issuer filter therefore matches if any CA along the chain is named.
            for (int i = 0; i < this.certificateChain.length; i++) {
                X500Principal issuer = this.certificateChain[i].getIssuerX500Principal();
                issuers.add(issuer);
            }
            String jcaKeyType = AlgorithmNameMapper.map(this.publicKey.getAlgorithm());
            keyAlgorithm = jcaKeyType;
            // The key type comes from the algorithm that signed the end-entity certificate, not
            // from the key itself. Signature-scheme filters therefore select on how the
            // certificate was signed.
            String sigAlg = AlgorithmNameMapper.map(endEntity.getSigAlgName());
            keyType = SignatureScheme.fromName(sigAlg);
            if (keyAlgorithm.startsWith("Diffie")) {
                // Both keys must implement the javax DH interfaces before the casts below; the
                // conversions here ensure that.
                if (!(this.publicKey instanceof javax.crypto.interfaces.DHPublicKey)) {
                    this.publicKey = ProviderKeyConverter.convertPublicKey(this.publicKey, "DH", config.jceProvider);
                }
                if (!(this.privateKey instanceof javax.crypto.interfaces.DHPrivateKey)) {
                    this.privateKey = ProviderKeyConverter.convertPrivateKey(this.privateKey, "DH", config.jceProvider);
                }
                // might need to convert DH from javax to X942
                javax.crypto.interfaces.DHPublicKey dhpubkey = (javax.crypto.interfaces.DHPublicKey) this.publicKey;
                // Parameters are looked up by (p, g) and rebuilt with q when a known group
                // matches. Unknown groups keep their javax form. Public and private keys convert
                // independently, so if one conversion fails the keys can end up in different
                // forms.
                if (!(dhpubkey.getParams() instanceof X942DHParameterSpec)) {
                    javax.crypto.spec.DHParameterSpec params = dhpubkey.getParams();
                    X942DHParameterSpec x942dh
                            = DhKeyMaterial.specs.get(new DhKeyMaterial.DhParameterKey(params.getP(), params.getG()));
                    if (x942dh != null) {
                        X942DHPublicKeySpec dhKeySpec = new X942DHPublicKeySpec(dhpubkey.getY(), x942dh.getP(),
                                                                                x942dh.getG(), x942dh.getQ());
                        try {
                            this.publicKey = KeyFactory.getInstance("DiffieHellman", config.jceProvider).generatePublic(
                                    dhKeySpec);
                        } catch (Exception any) {
                            // continue as before
                        }
                        javax.crypto.interfaces.DHPrivateKey dhPrivateKey
                                = (javax.crypto.interfaces.DHPrivateKey) this.privateKey;
                        X942DHPrivateKeySpec dhPrivKeySpec = new X942DHPrivateKeySpec(dhPrivateKey.getX(),
                                                                                      x942dh.getP(),
                                                                                      x942dh.getG(),
                                                                                      x942dh.getQ());
                        try {
                            this.privateKey = KeyFactory.getInstance("DiffieHellman", config.jceProvider).generatePrivate(
                                    dhPrivKeySpec);
                        } catch (Exception any) {
                            // continue as before
                        }
                    }
                }
            } else if (keyAlgorithm.equals("EC")) {
                initEcKeys(config);
            }
            names = extractNames(endEntity);
        }

        private List<String> extractNames(X509Certificate endEntity) {
            List<String> list = new ArrayList<String>();

            // names are always extracted from the SAN
            Collection<List<?>> sans;
            try {
                sans = endEntity.getSubjectAlternativeNames();
            } catch (CertificateParsingException e) {
                // An unparsable SAN extension is rethrown unchecked, which aborts registration of
                // this entry and the whole key manager construction.
                throw new RuntimeException(e);
            }
            if (sans != null) {
                for (List<?> sanEntry : sans) {
                    Integer type = (Integer) (sanEntry.get(0));
                    // Only dNSName entries count. IP addresses, e-mail addresses and other SAN
                    // types are not added as names.
                    if (type.intValue() == 2) {  // 2 == dNSName
                        list.add((String) sanEntry.get(1));
                    }
                }
            }

            // if the SAN has no DNS names, fall back to the CN
            if (list.isEmpty()) {
                String dn = endEntity.getSubjectX500Principal().getName();
                // matches() needs the whole DN to fit, so only a subject made of a single CN
                // yields a name. "CN=host.example" gives "host.example", while "CN=a,O=b" gives
                // nothing and the list stays empty.
                Matcher m = CN_PATTERN.matcher(dn);
                if (m.matches()) {
                    String cn = m.group(1);
                    if (!cn.isEmpty()) {
                        list = new ArrayList<String>();
                        list.add(cn);
                    }
                }
            }
            return list;
        }

        public String getAlias() {
            return (alias);
        }

        public KeyRole getRole() {
            return (role);
        }

        public Set<X500Principal> getIssuers() {
            return issuers;
        }

        private void initEcKeys(ProviderConfig config) {
            privateKey = ECKeys.toEcPrivateKey(privateKey, config.jceProvider);
            publicKey = ECKeys.toEcPublicKey(publicKey, config.jceProvider);
            suiteBCurve = ECParameterSpecName.fromPublicKey(publicKey);
            boolean keyUsage[] = certificateChain[0].getKeyUsage();
            // With no KeyUsage extension the key is allowed both signing and key agreement.
            if (keyUsage == null) {
                // not sure if this can happen...
                if (Debug.keyManager) {
                    Debug.println("ECC Certificate with no KeyUsage extension, allow ECDSA or ECDH: "
                                  + certificateChain[0].toString());
                }
                keyAlgorithm = "EC";
            } else {
                // Key usage decides the EC role. digitalSignature alone gives "ECDSA",
                // keyAgreement alone gives "ECDH", both give "EC", and neither gives "", which
                // registerKey files under no type.
                keyAlgorithm = "";
                // bit 0: digitalSignature
                if (CertPathTrustManager.isKeyUsageSet(keyUsage, 0)) {
                    keyAlgorithm = "ECDSA";

                    // determine which suite B modes - if any - this certificate can be used in
                    if ((suiteBCurve == ECParameterSpecName.CURVE_P256)
                            && (keyType == SignatureScheme.SHA256_ECDSA)) {
                        suiteB256Ok = true;
                    } else if ((suiteBCurve == ECParameterSpecName.CURVE_P384)
                            && (keyType == SignatureScheme.SHA384_ECDSA)) {
                        suiteB384Ok = true;
                    }
                }
                // bit 4: keyAgreement
                if (CertPathTrustManager.isKeyUsageSet(keyUsage, 4)) {
                    if (keyAlgorithm.equals("ECDSA")) {
                        keyAlgorithm = "EC";
                    } else {
                        keyAlgorithm = "ECDH";
                    }
                }
                if ((keyAlgorithm.length() == 0) && (Debug.keyManager)) {
                    Debug.println("ECC Certificate with unusable KeyUsage extension: "
                                  + certificateChain[0].toString());
                }
            }
        }

        public void setRole(KeyRole role) {
            this.role = role;
        }

        public PrivateKey getPrivateKey3() {
            return (privateKey);
        }

        public PublicKey getPublicKey() {
            return (publicKey);
        }

        public X509Certificate[] getCertificateChain3() {
            return (certificateChain);
        }

        public String getKeyAlgorithm() {
            return (keyAlgorithm);
        }

        public SignatureScheme getKeyType() {
            return (keyType);
        }

        public List<String> getNames() {
            return (names);
        }

        public ECParameterSpecName getSuiteBCurve() {
            return (suiteBCurve);
        }
    }

    /**
     * Maps each alias to its single entry; a later registration under the same alias never
     * replaces it.
     */
    private final Map<String, KeyEntry> keyEntries = new HashMap<String, KeyEntry>();
    /**
     * Maps each type name to its entries in registration order, which is the order findMatch and
     * findAliases try them. One entry may sit under several names.
     */
    private final Map<String, List<KeyEntry>> entriesByType = new HashMap<String, List<KeyEntry>>();

    /**
     * The default alias for the delegate.
     */
    private static final String DEFAULT_ALIAS = "default";

    private X509KeyManager delegate;

    /**
     * All supported key types.
     */
    private static final List<SignatureScheme> ALL_KEY_TYPES
            = Arrays.asList(SignatureScheme.getSupported());

    /**
     * Used with matches(), so the pattern must cover the entire DN string.
     */
    private static final Pattern CN_PATTERN = Pattern.compile("CN=([^,;]*)");

    private static final String[] KEY_ALGORITHMS = { "RSA", "DSA", "ECDSA", "DiffieHellman", "ECDH" };

    private static final String[] EMPTY_ALIASES = new String[0];

    public AliasKeyManager(KeyStore keyStore, char[] pwdString, ProviderConfig config)
            throws KeyStoreException, NoSuchAlgorithmException,
                   UnrecoverableKeyException {

        if (keyStore != null) {
            Enumeration<String> en = keyStore.aliases();
            while (en.hasMoreElements()) {
                String alias = en.nextElement();
                if (keyStore.isKeyEntry(alias)) {
                    // One password is used for every entry. A single unrecoverable key throws and
                    // aborts the whole construction.
                    Key key = keyStore.getKey(alias, pwdString);
                    if (key instanceof PrivateKey) {
                        Certificate[] certs = keyStore.getCertificateChain(alias);
                        if (certs != null && certs.length != 0
                                && certs[0] instanceof X509Certificate) {
                            X509Certificate[] x509certs;
                            // Copy into a real X509Certificate[] when the store returned a
                            // Certificate[], so that the array cast in registerKey succeeds.
                            if (certs instanceof X509Certificate[]) {
                                x509certs = (X509Certificate[]) certs;
                            } else {
                                x509certs = new X509Certificate[certs.length];
                                System.arraycopy(certs, 0, x509certs, 0, certs.length);
                            }
                            registerKey(alias, (PrivateKey) key, x509certs, config, KeyRole.UNKNOWN);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates a new <code>AliasKeyManager</code> backed by a delegate key manager.
     *
     * @param delegate the delegate key manager
     * @param config JSSE configuration
     */
    public AliasKeyManager(X509KeyManager delegate, ProviderConfig config) {
        this.delegate = delegate;
        // Every alias is queried for each algorithm in both roles. An alias listed more than once
        // ends up UNKNOWN through the duplicate path in registerKey.
        for (int ki = 0; ki < KEY_ALGORITHMS.length; ki += 1) {
            String[] serverAliases = delegate.getServerAliases(KEY_ALGORITHMS[ki], null);
            if (serverAliases != null) {
                for (int i = 0; i < serverAliases.length; i += 1) {
                    String alias = serverAliases[i];
                    X509Certificate[] certificates = delegate.getCertificateChain(alias);
                    PrivateKey privateKey = delegate.getPrivateKey(alias);
                    if (certificates != null && certificates.length > 0 && privateKey != null) {
                        registerKey(alias, privateKey, certificates, config, KeyRole.SERVER);
                    }
                }
            }
            String[] clientAliases = delegate.getClientAliases(KEY_ALGORITHMS[ki], null);
            if (clientAliases != null) {
                for (int i = 0; i < clientAliases.length; i += 1) {
                    String alias = clientAliases[i];
                    X509Certificate[] certificates = delegate.getCertificateChain(alias);
                    PrivateKey privateKey = delegate.getPrivateKey(alias);
                    if (certificates != null && certificates.length > 0 && privateKey != null) {
                        registerKey(alias, privateKey, certificates, config, KeyRole.CLIENT);
                    }
                }
            }
        }
        // Fallback for delegates that list no aliases: the chain and key under "" are stored as
        // DEFAULT_ALIAS, so lookups must then use "default", not "".
        if (keyEntries.isEmpty()) {
            X509Certificate[] certificates = delegate.getCertificateChain("");
            PrivateKey privateKey = delegate.getPrivateKey("");
            if (certificates != null && certificates.length > 0 && privateKey != null) {
                registerKey(DEFAULT_ALIAS, privateKey, certificates, config, KeyRole.UNKNOWN);
            }
        }
    }

    private String firstContainedAlias(String[] aliases, List<String> names) {
        for (int ai = 0; ai < aliases.length; ai += 1) {
            String alias = aliases[ai];
            // Requested names are tried in caller order, and the first one present in the entry
            // wins. Comparison is exact, case-sensitive String equality.
            if (names.contains(alias)) {
                return (alias);
            }
        }
        return (null);
    }

    /**
     * Returns the public key for the alias
     *
     * @param alias The alias name
     * @return the public key for the alias name
     */
    public PublicKey getPublicKey(String alias) {

        if (alias == null) {
            return null;
        }
        KeyEntry entry = keyEntries.get(alias);
        if (entry == null) {
            return null;
        }
        return (entry.getPublicKey());
    }

    /**
     * The parameter only decides whether MD5_RSA is added. The SHA-1 schemes are always included.
     */
    private List<SignatureScheme> keyTypesFor(boolean tls12AndLater) {
        List<SignatureScheme> keyTypes = new ArrayList<SignatureScheme>();
        // pre-TLS1.2
        keyTypes.addAll(Arrays.asList(SignatureScheme.SHA1_RSA, SignatureScheme.SHA1_DSA,
                                      SignatureScheme.SHA1_ECDSA));
        // MD5_RSA is added only before TLS 1.2 and only when the configuration flag enables it.
        if (!tls12AndLater && ConfigFlags.isMd5RsaEnabled()) {
            // TLS1.0 and TLS1.1 only
            keyTypes.add(SignatureScheme.MD5_RSA);
        }
        return keyTypes;
    }

    /**
     * Selects the best match for a given list of cipher suites.
     * <p>
     * The best match is defined as the one that appeared earlier in the list.
     * If there are multiple certificates with the same cipher suite, the the first is selected.
     * A cipher suite that doesn't require certificates is treated as a match. In order to be considered
     * a match, the certificate also has to match the issuer filter. For TLS &ge; 1.2 the certificate also
     * has to match the signature algorithm filter.
     *
     * @param cipherSuites the cipher suites
     * @param keyTypes signature algorithms - only used in TLS &ge; 1.2
     * @param ellipticCurves the list of named eliptic curves - only non-empty if the client sent an elliptic curves extension
     * @param aliases the list of certificate names to prefer
     * @param version the protocol version
     * @param suiteBMode the Suite B mode
     * @param issuers the issuer filter
     * @return the best matching cipher suite and an alias for the corresponding certificate
     */
    public Selection findMatch(List<CipherSuiteInfo> cipherSuites, List keyTypes, List<ECParameterSpecName> ellipticCurves,
                               String[] aliases, ProtocolVersion version, boolean checkAnonCiphers, SuiteBMode suiteBMode,
                               Principal[] issuers) {

        if (entriesByType == null) {
            return null;
        }

        boolean tls12AndLater = version.getCode() >= ProtocolVersion.TLS_V1_2.getCode();
        boolean checkAlias = !(aliases == null || aliases.length == 0);
        List<SignatureScheme> keyTypeList;
        if (tls12AndLater) {
            // TLS 1.2 matching is based on types returned in the signature_algorithms extension if available
            keyTypeList = (keyTypes == null) ? keyTypesFor(true) : keyTypes;
        } else {
            // TLS 1.1 and before don't use the signature_algorithms extension - use default list instead
            keyTypeList = keyTypesFor(false);
        }


        List<String> keyExchangeNames;
        List<String> authNames;
        // Converted once up front so that the HashSet of X500Principal in each entry can match by
        // equality. A different Principal implementation would never be equal to those set
        // members.
        if (issuers != null && !(issuers instanceof X500Principal[])) {
            issuers = toX500Principals(issuers);
        }
        Selection goodEnoughSelection = null;
        boolean strictCheck = false;
        // Two passes over the same suite list. The first pass lets suites that are not category
        // four match only certificates signed with pre-TLS 1.2 schemes. The second pass reopens
        // those suites to every supported scheme and skips category four suites, because the first
        // pass already checked them. A suite earlier in the list always wins within a pass.
        do {
            for (CipherSuiteInfo cs : cipherSuites) {
                KeyExchangeAlgorithm requestedCipherSuite = cs.getKeyExchange();
                KeyExchangeAlgorithm.KeyExchange keyExchange = requestedCipherSuite.getKeyExchange();
                // ellipticCurves is dereferenced here, so it must be non-null whenever the list
                // holds an ECDH_KEY suite. An empty list rules out all such suites.
                if (keyExchange == KeyExchangeAlgorithm.KeyExchange.ECDH_KEY && ellipticCurves.isEmpty()) {
                    continue;  // no ECC keys if eliptic curves extension is missing
                }
                if (cs.getAuthenticated()) {
                    if (checkAnonCiphers) {
                        continue;
                    } else {
                        // The selection carries no key entry, so only getRequest and
                        // getSelectedAlias may be called on it. The other getters would
                        // dereference the null entry.
                        return (new Selection(cs, null, null));
                    }
                }
                if (tls12AndLater && strictCheck && cs.isCategoryFour()) {
                    // second pass skips category 4 cipher suites, they were fully checked in the first pass
                    continue;
                }
                List<SignatureScheme> keyTypesToCheck;
                if (tls12AndLater && !cs.isCategoryFour()) {
                    if (strictCheck) {
                        // second pass considers all key types
                        keyTypesToCheck = ALL_KEY_TYPES;
                    } else {
                        // first pass considers only TLS 1.1 and before key types
                        keyTypesToCheck = keyTypesFor(false);
                    }
                } else {
                    // category 4 suites can use all key types - no need for special handling here
                    keyTypesToCheck = keyTypeList;
                }
                // The looked-up string must equal a type key built in registerKey, such as "RSA",
                // "ECDSA" or "ECDH_" plus a hash name. Any other name finds no entries and the
                // suite is passed over.
                if (tls12AndLater) {
                    if (cs.getEnabled()) {
                        authNames = Arrays.asList(cs.getAuthName());
                    } else {
                        authNames = Arrays.asList(keyExchange.toString());
                    }
                    for (String authName : authNames) {
                        List<KeyEntry> keyEntriesByAuthName = entriesByType.get(authName);
                        if (keyEntriesByAuthName != null && !keyEntriesByAuthName.isEmpty()) {
                            for (KeyEntry keyEntry : keyEntriesByAuthName) {
                                if (isEntryUsable(cs, keyEntry, keyTypesToCheck, authName, ellipticCurves, suiteBMode,
                                                  issuers)) {
                                    // With no preferred names, the first usable entry returns at
                                    // once. Otherwise an immediate return needs an entry whose DNS
                                    // or CN names include a requested name. The first usable entry
                                    // without one is kept and returned only after both passes find
                                    // no name match.
                                    if (!checkAlias) {
                                        return (new Selection(cs, keyEntry, null));
                                    } else {
                                        String alias = firstContainedAlias(aliases, keyEntry.getNames());
                                        if (alias != null) {
                                            return (new Selection(cs, keyEntry, alias));
                                        } else if (goodEnoughSelection == null) {
                                            // don't have a match for any of the aliases, keep track of the option
                                            // until we've been through all ciphers suites
                                            goodEnoughSelection = new Selection(cs, keyEntry, null);
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else {

                    if (cs.getEnabled()) {
                        keyExchangeNames = Arrays.asList(cs.getAuthName());
                    } else {
                        keyExchangeNames = Arrays.asList(requestedCipherSuite.toString());
                    }
                    for (String keyExchangeName : keyExchangeNames) {
                        List<KeyEntry> keyEntriesByKeyExchangeName = entriesByType.get(keyExchangeName);
                        if (keyEntriesByKeyExchangeName != null && !keyEntriesByKeyExchangeName.isEmpty()) {
                            for (KeyEntry keyEntry : keyEntriesByKeyExchangeName) {
                                if (isEntryUsable(cs, keyEntry, keyTypesToCheck, keyExchangeName, ellipticCurves,
                                                  suiteBMode, issuers)) {
                                    if (!checkAlias) {
                                        return (new Selection(cs, keyEntry, null));
                                    } else {
                                        String alias = firstContainedAlias(aliases, keyEntry.getNames());
                                        if (alias != null) {
                                            return (new Selection(cs, keyEntry, alias));
                                        } else if (goodEnoughSelection == null) {
                                            // don't have a match for any of the aliases, keep track of the option
                                            // until we've been through all ciphers suites
                                            goodEnoughSelection = new Selection(cs, keyEntry, null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (strictCheck) {
                // second pass includes all cipher suites and key types
                break;
            }
            keyTypeList = ALL_KEY_TYPES;
            strictCheck = true;
        } while (true);

        return (goodEnoughSelection);
    }

    /**
     * Record the key material.
     */
    private void addEntry(String type, KeyEntry keyData) {
        List<KeyEntry> keysForType = entriesByType.get(type);
        if (keysForType == null) {
            keysForType = new ArrayList<KeyEntry>();
            entriesByType.put(type, keysForType);
        }
        keysForType.add(keyData);
    }

    /**
     * Registers a key in the key manager.
     *
     * @param alias the alias of the key
     * @param key the private key
     * @param chain the certificates
     * @param config the JSSE configuration
     * @param role role of the key
     */
    private void registerKey(String alias, PrivateKey key, Certificate[] chain, ProviderConfig config, KeyRole role) {

        // EC key entries are ignored if no ECC implementation is available
        if (com.rsa.jsse.engine.util.EcSupport.isEnabled() || com.rsa.jsse.engine.util.EcSupport.isAvailable()
                || !key.getAlgorithm().startsWith("EC")) {
            // The first registration of an alias keeps its key, chain and type lists. A later one,
            // even in the same role, only widens the role to UNKNOWN.
            KeyEntry data = keyEntries.get(alias);
            if (data != null) {
                // alias already in use - mark as usable in both roles
                data.setRole(KeyRole.UNKNOWN);
                return;
            }
             // The cast needs an array whose runtime type is X509Certificate[]; both constructors
             // pass one.
             data = new KeyEntry(key, (X509Certificate[])chain, alias, config, role);
             keyEntries.put(alias, data);

            String keyAlgorithm = data.getKeyAlgorithm();
            // An EC key usable for both roles is filed under "ECDH", "ECDH_" plus the hash of its
            // signature scheme, and "ECDSA", so it appears in three lists.
            if (keyAlgorithm.equals("EC")) {
                addEntry("ECDH", data);
                addEntry("ECDH_" + data.getKeyType().getHashName(), data);
                addEntry("ECDSA", data);
            } else {
                // An empty algorithm leaves the entry reachable by alias only, through
                // getPrivateKey and getCertificateChain, and never by findMatch or findAliases.
                if (keyAlgorithm.length() > 0) {
                    addEntry(keyAlgorithm, data);
                }
                // DH and ECDH keys are also filed under the algorithm plus the signature hash,
                // such as "DiffieHellman_" plus a hash name, for hash-specific lookups.
                if (keyAlgorithm.startsWith("Diffie") || keyAlgorithm.equals("ECDH")) {
                    String dhKeyAlg = keyAlgorithm + "_" + data.getKeyType().getHashName();
                    addEntry(dhKeyAlg, data);
                }
            }

            if (Debug.isKeyManager()) {
                Debug.println("*** Found key for alias: " + alias);
                Debug.println(chain);
            }
        }
    }

    /**
     * Check whether entry is usable for a cipher suite.
     * <p>
     * The cipher suite must be supported by the cert, the cert issuer has to match the filter list (unless it's {@code null}),
     * and the Suite B restrictions (if any) have to be fulfilled for EC keys.
     */
    private boolean isEntryUsable(CipherSuiteInfo cs, KeyEntry keyEntry, List<SignatureScheme> keyTypeList,
                                  String authName, List<ECParameterSpecName> ellipticCurves, SuiteBMode suiteBMode,
                                  Principal[] issuers) {
        // Checks run from cheapest to most specific. The first failing check rejects the entry.
        if (!keyTypeList.contains(keyEntry.getKeyType())) {
            // key type not requested
            return (false);
        }
        if (issuers != null && !matchesIssuers(keyEntry.getIssuers(), issuers)) {
            // entry doesn't match allowed CAS
            return (false);
        }
        if (authName.startsWith("EC")) {
            // ECC key, now check whether it's a compatible curve and if it fulfills Suite B requirements (if any)
            ECParameterSpecName curve = keyEntry.getSuiteBCurve();
            // A null curve list accepts any curve. A non-null list must contain the key's curve,
            // which initEcKeys sets for EC entries.
            if ((ellipticCurves != null) && !ellipticCurves.contains(curve)) {
                // key curve was not requested, roll on
                return (false);
            }
            // Suite B suites need the flag computed in initEcKeys: 128-bit suites need P-256 with
            // SHA-256, and 192-bit suites need P-384 with SHA-384.
            if (SuiteBPolicy.isSuiteBAllowed(suiteBMode, cs)) {
                if (cs.isLevel128Suite() && (keyEntry.suiteB256Ok == false)) {
                    // want Suite B key, but the curve is not secp256r1 aka P-256
                    return (false);
                }
                if (cs.isLevel192Suite() && (keyEntry.suiteB384Ok == false)) {
                    // want Suite B key, but the curve is not secp384r1 aka P-384
                    return (false);
                }
            }
        }
        return (true);
    }

    /**
     * Check if a set of certificate issuers intersect with another set.
     *
     * @param source the first set
     * @param target the second set
     * @return {@code true} if the intersection of {@code source} and {@code target} is non-empty
     */
    private boolean matchesIssuers(Set<X500Principal> source, Principal[] target) {
        for (int j = 0; j < target.length; j += 1) {
            // Lookup relies on X500Principal equality, so target must already hold X500Principal
            // instances.
            if (source.contains(target[j])) {
                return (true);
            }
        }
        return (false);
    }

    /**
     * Returns an array of aliases.
     *
     * @param keyType key type
     * @param issuers the list of acceptable CAs
     * @param role the requested key role
     * @return an array of aliases, or {@code null}.
     */
    private String[] findAliases(String keyType, Principal[] issuers, KeyRole role) {

        if (keyType == null) {
            return (null);
        }

        // JSSE API docs say that null is a valid argument to getClientAliases()
        // that means no certificate issuer restrictions
        if (issuers == null) {
            // A null filter becomes an empty array, and length 0 below skips issuer filtering
            // entirely.
            issuers = new X500Principal[0];
        }
        if (!(issuers instanceof X500Principal[])) {
            issuers = toX500Principals(issuers);
        }

        List<String> matchingClientAliases = new ArrayList<String>();
        List<String> unknownRoleAliases = new ArrayList<String>();
        List<KeyEntry> keyEntriesByType = entriesByType.get(keyType);
        if (keyEntriesByType != null) {
            for (KeyEntry keyEntry : keyEntriesByType) {
                KeyRole entryRole = keyEntry.getRole();
                // Entries with an exact role match take precedence. UNKNOWN entries are returned
                // only when no exact match passes the filter, so the two are never mixed.
                if (entryRole == role || entryRole == KeyRole.UNKNOWN) {
                    if (issuers.length > 0) {
                        Set<X500Principal> validCAS = keyEntry.getIssuers();
                        boolean retain = false;
                        for (int j = 0; j < issuers.length; j += 1) {
                            // RFC 5246: For the purposes of this provision, a "trust anchor" is a
                            // public key (and related information such as name) that is directly
                            // trusted or vouched for by some means outside of this protocol
                            // (the means by which the endpoint's trust is established in the trust anchor is beyond the
                            // scope of the specification). At a minimum, an encapsulating protocol
                            // should define a means to represent an opaque identifier for a trust
                            // anchor and possess a mechanism to allow an endpoint to express what
                            // trust anchors it possesses. For X.509 certificates, a trust anchor is
                            // generally represented by a name -- the issuer distinguished name.
                            if (validCAS.contains(issuers[j])) {
                                retain = true;
                                break;
                            }
                        }
                        if (!retain) {
                            continue;
                        }
                    }
                    String alias = keyEntry.getAlias();
                    if (entryRole == role) {
                        matchingClientAliases.add(alias);
                    } else {
                        unknownRoleAliases.add(alias);
                    }
                }
            }
        }
        if (!matchingClientAliases.isEmpty()) {
            return (matchingClientAliases.toArray(EMPTY_ALIASES));
        } else if (!unknownRoleAliases.isEmpty()) {
            return (unknownRoleAliases.toArray(EMPTY_ALIASES));
        } else {
            // Returns null rather than an empty array when nothing matches, so callers that pick
            // index 0 only need the null check.
            return (null);
        }
    }

    /**
     * Converts an array of {@link Principal}s to {@link X500Principal}s.
     *
     * @param principals the array of Principals to convert
     * @return the converted array of X500Principals
     */
    private X500Principal[] toX500Principals(Principal[] principals) {
        ArrayList<X500Principal> convertedPrincipals = new ArrayList<X500Principal>(principals.length);
        for (int i = 0; i < principals.length; i += 1) {
            Principal p = principals[i];
            if (p instanceof X500Principal) {
                convertedPrincipals.add((X500Principal)p);
            } else {
                // A non-X500 principal is re-parsed from getName(). A name that is not a valid DN
                // makes the X500Principal constructor throw IllegalArgumentException.
                convertedPrincipals.add(new X500Principal(p.getName()));
            }
        }
        return (convertedPrincipals.toArray(new X500Principal[convertedPrincipals.size()]));
    }

    /**
     * Chooses an alias to authenticate the client side of a secure
     * socket given the public key type and the list of certificate
     * issuer authorities recognized by the peer (if any). This method
     * delegates to the X509KeyManager SPI of the matching key manager,
     * if this instance wraps another X509KeyManager instance, that
     * returns a non-null value.
     *
     * @param keyTypes The key algorithm type name(s)
     * @param issuers The list of certificate issuer authorities
     * recognized by the peer (if any)
     * @param socket The socket to be used for this connection. This
     * parameter can be null, in which case this method will return
     * the most generic alias to use
     * @return The alias name for the desired key, or
     * <code>null</code> if there are no matches
     */
    @Override
    public String chooseClientAlias(String[] keyTypes, Principal[] issuers,
                                    Socket socket) {
        if (delegate != null) {
            String alias = delegate.chooseClientAlias(keyTypes, issuers, socket);
            // An empty alias from the delegate counts as no answer and falls through to the local
            // entries.
            if (alias != null && alias.length() > 0) {
                return (alias);
            }
        }
        if (keyTypes == null) {
            return (null);
        }
        // Key types are tried in caller order, and the first alias of the first type with any
        // match is returned. getClientAliases consults the delegate again.
        for (int ki = 0; ki < keyTypes.length; ki += 1) {
            String[] clientAliases = getClientAliases(keyTypes[ki], issuers);
            if (clientAliases != null && clientAliases.length > 0) {
                return (clientAliases[0]);
            }
        }
        return (null);
    }

    /**
     * Chooses an alias to authenticate the server side of a secure
     * socket given the public key type and the list of certificate
     * issuer authorities recognized by the peer (if any). This method
     * delegates to the X509KeyManager SPI of the matching key manager,
     * if this instance wraps another X509KeyManager instance, that
     * returns a non-null value.
     *
     * @param keyType The key algorithm type name
     * @param issuers The list of certificate issuer authorities
     * recognized by the peer (if any)
     * @param socket The socket to be used for this connection. This
     * parameter can be null, in which case this method will return
     * the most generic alias to use
     * @return The alias name for the desired key, or
     * <code>null</code> if there are no matches
     */
    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers,
                                    Socket socket) {
        if (delegate != null) {
            String alias = delegate.chooseServerAlias(keyType, issuers, socket);
            if (alias != null && alias.length() > 0) {
                return (alias);
            }
        }
        if (keyType == null) {
            return (null);
        }
        String[] serverAliases = getServerAliases(keyType, issuers);
        if (serverAliases == null) {
            return (null);
        } else {
            // Both the delegate path and findAliases yield either null or a non-empty array, so
            // index 0 exists here.
            return (serverAliases[0]);
        }
    }

    /**
     * Returns the certificate chain associated with the alias or
     * <code>null</code>.
     *
     * @param alias The alias name
     * @return the certificate chain
     */
    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        if (alias == null) {
            return (null);
        }
        KeyEntry keyEntry = keyEntries.get(alias);
        if (keyEntry == null) {
            return (null);
        } else {
            // The clone keeps callers from reordering or replacing the stored chain, whose first
            // element is used as the end-entity certificate.
            return (keyEntry.getCertificateChain3().clone());
        }
    }

    /**
     * Returns an array of aliases for client authentication.
     * This method delegates to the X509KeyManager SPI of the
     * matching key manager, if this instance wraps another
     * X509KeyManager instance, that returns a non-null value.
     *
     * @param keyType key type
     * @param issuers the list of acceptable CAs
     * @return an array of aliases, or null
     */
    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        if (delegate != null) {
            String[] aliases = delegate.getClientAliases(keyType, issuers);
            if (aliases != null && aliases.length > 0) {
                return (aliases);
            }
        }
        return findAliases(keyType, issuers, KeyRole.CLIENT);
    }

    /**
     * Returns the key associated with the alias or <code>null</code>.
     *
     * @param alias the alias name
     * @return the key associated with the alias
     */
    @Override
    public PrivateKey getPrivateKey(String alias) {
        if (alias == null) {
            return (null);
        }
        KeyEntry keyEntry = keyEntries.get(alias);
        if (keyEntry == null) {
            return (null);
        } else {
            // This may be the DH or EC converted key built in KeyEntry rather than the object the
            // key store returned.
            return (keyEntry.getPrivateKey3());
        }
    }

    /**
     * Returns an array of aliases for server authentication.
     * This method delegates to the X509KeyManager SPI of the
     * matching key manager, if this instance wraps another
     * X509KeyManager instance, that returns a non-null value.
     *
     * @param keyType key type
     * @param issuers the list of acceptable CAs
     * @return an array of aliases, or null
     */
    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        if (delegate != null) {
            String[] aliases = delegate.getServerAliases(keyType, issuers);
            if (aliases != null && aliases.length > 0) {
                return (aliases);
            }
        }
        return findAliases(keyType, issuers, KeyRole.SERVER);
    }
}
