/*
 * Translates between algorithm names (or dotted OID strings) and KnownOids constants in both
 * directions, using lookup tables that are built once when the class is initialised. Each
 * name-to-OID lookup upper-cases its input and consults the table for one algorithm family, so
 * lookups ignore case. OID-to-name lookups return display names, and getSignatureName refines that
 * name by decoding DER-encoded algorithm parameters for RSASSA-PSS, ECDSA and PBM. Every factory
 * method fills only its own local map and reads no other static field, so the declaration order of
 * the fields does not matter. After initialisation, the methods here only read the tables.
 */
package com.rsa.cryptoj.asn1;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry for algorithm name/OID mappings.
 */
public final class AlgorithmRegistry {

    /**
     * Holds both naming styles, such as "SHA256WITHRSA" and "SHA256/RSA". Every RSA-PSS hash
     * variant maps to the single RSASSA_PSS value, so the returned OID alone does not say which
     * hash was named.
     */
    private static final Map<String, KnownOids> signatureAlgorithms = createSignatureMap();
    /**
     * Besides names, the keys include each digest's dotted OID, with and without an "OID." prefix.
     * For example, "oid.1.3.14.3.2.26" upper-cases to "OID.1.3.14.3.2.26" and resolves to SHA1.
     */
    private static final Map<String, KnownOids> digestAlgorithms = createDigestMap();
    /**
     * Keys end with the AES key size in bits, for example "AES/CBC/PKCS5PADDING/256". Non-AES
     * transformations carry no size.
     */
    private static final Map<String, KnownOids> cipherAlgorithms = createCipherMap();
    /**
     * Asymmetric key algorithm names, including one full RSA OAEP transformation string, which is
     * stored upper-cased to match the upper-cased lookup.
     */
    private static final Map<String, KnownOids> keyAlgorithms = createKeyMap();
    /**
     * The same key families as keyAlgorithms minus the RSA entries, so keyGeneratorFromName("RSA")
     * yields null.
     */
    private static final Map<String, KnownOids> keyGeneratorAlgorithms = createKeyGeneratorMap();
    private static final Map<String, KnownOids> macAlgorithms = createMacMap();
    private static final Map<String, KnownOids> kdfAlgorithms = createKdfMap();
    /**
     * Reverse table from OID to display name. Several OIDs share one name (ALT variants, AES key
     * sizes, ECDH hash variants), so a name cannot be turned back into a unique OID from this
     * table. getSignatureName uses it as the base name before any parameter refinement.
     */
    private static final Map<KnownOids, String> algorithmNames = createAlgorithmNameMap();
    /**
     * Maps concrete signature OIDs to the name of their digest. RSASSA_PSS and plain ECDSA have no
     * entry because their hash is carried in the parameters.
     */
    private static final Map<KnownOids, String> digestNames = createDigestNameMap();
    /**
     * Secret-key names, where AES entries carry the key length in bytes ("AES/16"). It is read
     * only through cipherFromNameAndKeySize.
     */
    private static final Map<String, KnownOids> legacyCipherAlgorithms = createLegacyCipherMap();
    /**
     * Holds a single entry, "ECDH/SHA512", so every other ECDH name lookup returns null.
     */
    private static final Map<String, KnownOids> ecdhAlgorithms = createEcdhMap();
    /**
     * Maps key-agreement OIDs to the digest OID they use. It is read only by getHashForEcdh.
     */
    private static final Map<KnownOids, KnownOids> ecdhHashAlgorithms = createEcdhHashMap();

    /**
     * Public table from X.509 certificate and CRL extension OIDs to their display names. It is
     * wrapped unmodifiable, so callers can read it, but put or remove throws
     * UnsupportedOperationException.
     */
    public static final Map<KnownOids, String> oidNames = createOidNameMap();


    /**
     * Upper-cases the name so that "sha-256" finds the "SHA-256" key. Unknown names return null,
     * and a null name throws NullPointerException from toUpperCase.
     */
    public static KnownOids digestFromName(String digestName) {
        return digestAlgorithms.get(digestName.toUpperCase());
    }

    /**
     * Returns the digest for an ECDH, ECDHC or X9.42 DH OID. Any other OID, such as plain EC or
     * DH, gives null.
     */
    public static KnownOids getHashForEcdh(KnownOids ecdhAlgorithm) {
        return ecdhHashAlgorithms.get(ecdhAlgorithm);
    }

    /**
     * Case-insensitive lookup, so "diffiehellman" and "DH" both resolve to DH. Unknown names give
     * null.
     */
    public static KnownOids keyAlgorithmFromName(String name) {
        return keyAlgorithms.get(name.toUpperCase());
    }

    /**
     * Same lookup rules as keyAlgorithmFromName, but over the smaller generator table that has no
     * RSA.
     */
    public static KnownOids keyGeneratorFromName(String name) {
        return keyGeneratorAlgorithms.get(name.toUpperCase());
    }

    /**
     * Keys have no separator after "HMAC", so "HmacSHA256" matches but "HMAC-SHA256" returns null.
     */
    public static KnownOids macFromName(String name) {
        return macAlgorithms.get(name.toUpperCase());
    }

    /**
     * Only "PBKDF2" (in any case) resolves. Any other name returns null.
     */
    public static KnownOids kdfFromName(String name) {
        return kdfAlgorithms.get(name.toUpperCase());
    }

    /**
     * Case-insensitive, so "ecdh/sha512" resolves to ECDH_SHA512. Other names return null.
     */
    public static KnownOids ecdhFromName(String name) {
        return ecdhAlgorithms.get(name.toUpperCase());
    }

    /**
     * The key size is in bytes and is used only for names beginning with "AES". For example,
     * ("aes", 16) builds "AES/16" and gives AES_KEY_16. "AES_PAD" also starts with "AES", so
     * ("AES_PAD", 32) builds "AES_PAD/32". A bit count such as 128 builds "AES/128", which is not
     * in this table, so the result is null. For non-AES names the size is ignored: ("desede", 24)
     * looks up "DESEDE".
     */
    public static KnownOids cipherFromNameAndKeySize(String cipherName, int keySizeBytes) {
        // AES ciphers need key size suffix
        if (cipherName.toUpperCase().startsWith("AES")) {
            return legacyCipherAlgorithms.get(cipherName.toUpperCase() + "/" + keySizeBytes);
        }
        // Non-AES ciphers use just the cipher name
        return legacyCipherAlgorithms.get(cipherName.toUpperCase());
    }

    /**
     * Case-insensitive lookup. Names such as "SHA256withRSAPSS" produced by getSignatureName
     * upper-case to existing keys, so the two methods round-trip for the RSA variants.
     */
    public static KnownOids signatureFromName(String signatureName) {
        return signatureAlgorithms.get(signatureName.toUpperCase());
    }

    /**
     * Builds a map of digest algorithm names and OID strings to their corresponding KnownOids
     * equivalents.
     *
     * @return an unmodifiable map of digest algorithm name/OID strings to KnownOids values
     */
    private static Map<String, KnownOids> createDigestMap() {
        // Build digest map with all algorithm names and OID strings
        Map<String, KnownOids> digestMap = new HashMap<>();
        // Each digest is reachable by its compact name, its hyphenated name, its bare OID and its
        // "OID."-prefixed OID. MD5, MD2 and RIPEMD160 have no hyphenated alias.
        digestMap.put("SHA1", KnownOids.SHA1);
        digestMap.put("SHA-1", KnownOids.SHA1);
        digestMap.put("1.3.14.3.2.26", KnownOids.SHA1);
        digestMap.put("OID.1.3.14.3.2.26", KnownOids.SHA1);
        digestMap.put("SHA224", KnownOids.SHA224);
        digestMap.put("SHA-224", KnownOids.SHA224);
        digestMap.put("2.16.840.1.101.3.4.2.4", KnownOids.SHA224);
        digestMap.put("OID.2.16.840.1.101.3.4.2.4", KnownOids.SHA224);
        digestMap.put("SHA256", KnownOids.SHA256);
        digestMap.put("SHA-256", KnownOids.SHA256);
        digestMap.put("2.16.840.1.101.3.4.2.1", KnownOids.SHA256);
        digestMap.put("OID.2.16.840.1.101.3.4.2.1", KnownOids.SHA256);
        digestMap.put("SHA384", KnownOids.SHA384);
        digestMap.put("SHA-384", KnownOids.SHA384);
        digestMap.put("2.16.840.1.101.3.4.2.2", KnownOids.SHA384);
        digestMap.put("OID.2.16.840.1.101.3.4.2.2", KnownOids.SHA384);
        digestMap.put("SHA512", KnownOids.SHA512);
        digestMap.put("SHA-512", KnownOids.SHA512);
        digestMap.put("2.16.840.1.101.3.4.2.3", KnownOids.SHA512);
        digestMap.put("OID.2.16.840.1.101.3.4.2.3", KnownOids.SHA512);
        // The truncated SHA-512 variants accept "SHA512-224" as well as "SHA-512-224". The first
        // form matches what getDigestName returns.
        digestMap.put("SHA512-224", KnownOids.SHA512_224);
        digestMap.put("SHA-512-224", KnownOids.SHA512_224);
        digestMap.put("2.16.840.1.101.3.4.2.5", KnownOids.SHA512_224);
        digestMap.put("OID.2.16.840.1.101.3.4.2.5", KnownOids.SHA512_224);
        digestMap.put("SHA512-256", KnownOids.SHA512_256);
        digestMap.put("SHA-512-256", KnownOids.SHA512_256);
        digestMap.put("2.16.840.1.101.3.4.2.6", KnownOids.SHA512_256);
        digestMap.put("OID.2.16.840.1.101.3.4.2.6", KnownOids.SHA512_256);
        digestMap.put("MD5", KnownOids.MD5);
        digestMap.put("1.2.840.113549.2.5", KnownOids.MD5);
        digestMap.put("OID.1.2.840.113549.2.5", KnownOids.MD5);
        digestMap.put("MD2", KnownOids.MD2);
        digestMap.put("1.2.840.113549.2.2", KnownOids.MD2);
        digestMap.put("OID.1.2.840.113549.2.2", KnownOids.MD2);
        digestMap.put("RIPEMD160", KnownOids.RIPEMD160);
        digestMap.put("1.3.36.3.2.1", KnownOids.RIPEMD160);
        digestMap.put("OID.1.3.36.3.2.1", KnownOids.RIPEMD160);
        return Collections.unmodifiableMap(digestMap);
    }

    /**
     * Builds a map of symmetric encryption algorithm names to their corresponding
     * KnownOids equivalents.
     *
     * @return an unmodifiable map of encryption algorithm names to KnownOids values
     */
    private static Map<String, KnownOids> createCipherMap() {
        // Build cipher map
        Map<String, KnownOids> cipherMap = new HashMap<>();
        // "AES/128" is a mode-less alias that resolves to the ECB variant, the same as
        // "AES/ECB/NOPAD/128".
        cipherMap.put("AES/128", KnownOids.AES_128_ECB);
        cipherMap.put("AES/ECB/NOPAD/128", KnownOids.AES_128_ECB);
        cipherMap.put("AES/ECB/NOPAD/192", KnownOids.AES_192_ECB);
        cipherMap.put("AES/ECB/NOPAD/256", KnownOids.AES_256_ECB);
        cipherMap.put("AES/CBC/PKCS5PADDING/128", KnownOids.AES_128_CBC);
        cipherMap.put("AES/CBC/PKCS5PADDING/192", KnownOids.AES_192_CBC);
        cipherMap.put("AES/CBC/PKCS5PADDING/256", KnownOids.AES_256_CBC);
        cipherMap.put("AES/OFB/NOPAD/128", KnownOids.AES_128_OFB);
        cipherMap.put("AES/OFB/NOPAD/192", KnownOids.AES_192_OFB);
        cipherMap.put("AES/OFB/NOPAD/256", KnownOids.AES_256_OFB);
        cipherMap.put("AES/CFB/NOPAD/128", KnownOids.AES_128_CFB);
        cipherMap.put("AES/CFB/NOPAD/192", KnownOids.AES_192_CFB);
        cipherMap.put("AES/CFB/NOPAD/256", KnownOids.AES_256_CFB);
        // Non-AES transformations are keyed without a key size, because their OIDs do not vary by
        // key length here.
        cipherMap.put("DES_EDE/CBC/PKCS5PADDING", KnownOids.DES_EDE_CBC);
        cipherMap.put("DESX/CBC/PKCS5PADDING", KnownOids.DESX_CBC);
        cipherMap.put("DES/CFB/NOPAD", KnownOids.DES_CFB);
        cipherMap.put("DES/ECB/NOPAD", KnownOids.DES_ECB);
        cipherMap.put("DES/CBC/PKCS5PADDING", KnownOids.DES_CBC);
        cipherMap.put("RC5/CBC/PKCS5PADDING", KnownOids.RC5_CBC);
        cipherMap.put("RC2/CBC/PKCS5PADDING", KnownOids.RC2_CBC);
        cipherMap.put("RC4", KnownOids.RC4);
        return Collections.unmodifiableMap(cipherMap);
    }

    /**
     * Builds a map of all supported asymmetric algorithm names to their corresponding
     * KnownOids equivalents
     *
     * @return an unmodifiable map of asymmetric algorithm names to KnownOids values
     */
    private static Map<String, KnownOids> createKeyMap() {
        // Build key map
        Map<String, KnownOids> keyMap = new HashMap<>();
        // Keys are upper-case because every lookup upper-cases its input first. A mixed-case key
        // would never be found.
        keyMap.put("RSA", KnownOids.RSA);
        keyMap.put("RSA/ECB/OAEPWITHSHA1ANDMGF1PADDING", KnownOids.RSA_OAEP_SHA1_MGF1);
        keyMap.put("EC", KnownOids.EC);
        keyMap.put("DSA", KnownOids.DSA);
        keyMap.put("DH", KnownOids.DH);
        // "DIFFIEHELLMAN" is an alias that resolves to the same DH value as "DH".
        keyMap.put("DIFFIEHELLMAN", KnownOids.DH);
        return Collections.unmodifiableMap(keyMap);
    }    

    /**
     * Builds a map of supported asymmetric key generation algorithm names to their corresponding
     * KnownOids equivalents
     *
     * @return an unmodifiable map of key generation algorithm names to KnownOids values
     */
    private static Map<String, KnownOids> createKeyGeneratorMap() {
        // Build key generator map
        Map<String, KnownOids> keyGeneratorMap = new HashMap<>();
        // Covers EC, DSA and DH only. RSA names are absent from this table.
        keyGeneratorMap.put("EC", KnownOids.EC);
        keyGeneratorMap.put("DSA", KnownOids.DSA);
        keyGeneratorMap.put("DH", KnownOids.DH);
        keyGeneratorMap.put("DIFFIEHELLMAN", KnownOids.DH);
        return Collections.unmodifiableMap(keyGeneratorMap);
    }
    
    /**
     * Keys are the upper-cased "HmacSHAxxx" names. The "-224"/"-256" suffixes mark the truncated
     * SHA-512 variants.
     */
    private static Map<String, KnownOids> createMacMap() {
        Map<String, KnownOids> macMap = new HashMap<>();
        macMap.put("HMACSHA1", KnownOids.HMAC_SHA1);
        macMap.put("HMACSHA1A", KnownOids.HMAC_SHA1A);
        macMap.put("HMACSHA224", KnownOids.HMAC_SHA224);
        macMap.put("HMACSHA256", KnownOids.HMAC_SHA256);
        macMap.put("HMACSHA384", KnownOids.HMAC_SHA384);
        macMap.put("HMACSHA512", KnownOids.HMAC_SHA512);
        macMap.put("HMACSHA512-224", KnownOids.HMAC_SHA512_224);
        macMap.put("HMACSHA512-256", KnownOids.HMAC_SHA512_256);
        return Collections.unmodifiableMap(macMap);
    }

    /**
     * Returns names such as "SHA256" or "SHA512-224". These are also keys of the digest table, so
     * the result can be passed to digestFromName. OIDs not in digestNames give null.
     */
    public static String getDigestName(KnownOids digestAlgorithm) {
        return digestNames.get(digestAlgorithm);
    }

    /**
     * Each signature accepts "xxxWITHyyy", "xxx/yyy" and hyphenated "SHA-xxx/yyy" spellings. "SHA"
     * and "SHA1" both mean SHA-1.
     */
    private static Map<String, KnownOids> createSignatureMap() {
        Map<String, KnownOids> signatureMap = new HashMap<>();
        signatureMap.put("MD5WITHRSA", KnownOids.MD5_WITH_RSA);
        signatureMap.put("MD5/RSA", KnownOids.MD5_WITH_RSA);
        signatureMap.put("SHA1/RSA", KnownOids.SHA1_WITH_RSA);
        signatureMap.put("SHA1WITHRSA", KnownOids.SHA1_WITH_RSA);
        signatureMap.put("SHA/RSA", KnownOids.SHA1_WITH_RSA);
        signatureMap.put("SHA-1/RSA", KnownOids.SHA1_WITH_RSA);
        signatureMap.put("SHA224WITHRSA", KnownOids.SHA224_WITH_RSA);
        signatureMap.put("SHA224/RSA", KnownOids.SHA224_WITH_RSA);
        signatureMap.put("SHA-224/RSA", KnownOids.SHA224_WITH_RSA);
        signatureMap.put("SHA256WITHRSA", KnownOids.SHA256_WITH_RSA);
        signatureMap.put("SHA256/RSA", KnownOids.SHA256_WITH_RSA);
        signatureMap.put("SHA-256/RSA", KnownOids.SHA256_WITH_RSA);
        signatureMap.put("SHA384WITHRSA", KnownOids.SHA384_WITH_RSA);
        signatureMap.put("SHA384/RSA", KnownOids.SHA384_WITH_RSA);
        signatureMap.put("SHA-384/RSA", KnownOids.SHA384_WITH_RSA);
        signatureMap.put("SHA512WITHRSA", KnownOids.SHA512_WITH_RSA);
        signatureMap.put("SHA512/RSA", KnownOids.SHA512_WITH_RSA);
        signatureMap.put("SHA-512/RSA", KnownOids.SHA512_WITH_RSA);
        signatureMap.put("SHA512-224WITHRSA", KnownOids.SHA512_224_WITH_RSA);
        signatureMap.put("SHA512-224/RSA", KnownOids.SHA512_224_WITH_RSA);
        signatureMap.put("SHA-512-224/RSA", KnownOids.SHA512_224_WITH_RSA);
        signatureMap.put("SHA512-256WITHRSA", KnownOids.SHA512_256_WITH_RSA);
        signatureMap.put("SHA512-256/RSA", KnownOids.SHA512_256_WITH_RSA);
        signatureMap.put("SHA-512-256/RSA", KnownOids.SHA512_256_WITH_RSA);
        // All RSA-PSS spellings collapse to RSASSA_PSS, whatever the hash. The hash must be
        // carried separately in the PSS parameters, which getSignatureName reads back.
        signatureMap.put("SHA1/RSAPSS", KnownOids.RSASSA_PSS);
        signatureMap.put("SHA1WITHRSAPSS", KnownOids.RSASSA_PSS);
        signatureMap.put("SHA/RSAPSS", KnownOids.RSASSA_PSS);
        signatureMap.put("SHA-1/RSAPSS", KnownOids.RSASSA_PSS);
        signatureMap.put("SHA224WITHRSAPSS", KnownOids.RSASSA_PSS);
        signatureMap.put("SHA224/RSAPSS", KnownOids.RSASSA_PSS);
        signatureMap.put("SHA-224/RSAPSS", KnownOids.RSASSA_PSS);
        signatureMap.put("SHA256WITHRSAPSS", KnownOids.RSASSA_PSS);
        signatureMap.put("SHA256/RSAPSS", KnownOids.RSASSA_PSS);
        signatureMap.put("SHA-256/RSAPSS", KnownOids.RSASSA_PSS);
        signatureMap.put("SHA384WITHRSAPSS", KnownOids.RSASSA_PSS);
        signatureMap.put("SHA384/RSAPSS", KnownOids.RSASSA_PSS);
        signatureMap.put("SHA-384/RSAPSS", KnownOids.RSASSA_PSS);
        signatureMap.put("SHA512WITHRSAPSS", KnownOids.RSASSA_PSS);
        signatureMap.put("SHA512/RSAPSS", KnownOids.RSASSA_PSS);
        signatureMap.put("SHA-512/RSAPSS", KnownOids.RSASSA_PSS);        
        signatureMap.put("SHA/DSA", KnownOids.SHA1_WITH_DSA);
        signatureMap.put("SHA1/DSA", KnownOids.SHA1_WITH_DSA);
        signatureMap.put("SHA1WITHDSA", KnownOids.SHA1_WITH_DSA);
        // A bare "DSA" resolves to SHA1_WITH_DSA, not to a hash-less DSA OID.
        signatureMap.put("DSA", KnownOids.SHA1_WITH_DSA);
        signatureMap.put("SHA224/DSA", KnownOids.SHA224_WITH_DSA);
        signatureMap.put("SHA-224/DSA", KnownOids.SHA224_WITH_DSA);
        signatureMap.put("SHA224WITHDSA", KnownOids.SHA224_WITH_DSA);
        signatureMap.put("SHA256/DSA", KnownOids.SHA256_WITH_DSA);
        signatureMap.put("SHA-256/DSA", KnownOids.SHA256_WITH_DSA);
        signatureMap.put("SHA256WITHDSA", KnownOids.SHA256_WITH_DSA);
        signatureMap.put("SHA1/ECDSA", KnownOids.SHA1_WITH_ECDSA);
        signatureMap.put("SHA1WITHECDSA", KnownOids.SHA1_WITH_ECDSA);
        // A bare "ECDSA" resolves to SHA1_WITH_ECDSA, not to KnownOids.ECDSA, so it differs from
        // the name getSignatureName returns for ECDSA without parameters.
        signatureMap.put("ECDSA", KnownOids.SHA1_WITH_ECDSA);
        signatureMap.put("SHA-1/ECDSA", KnownOids.SHA1_WITH_ECDSA);
        signatureMap.put("SHA/ECDSA", KnownOids.SHA1_WITH_ECDSA);
        signatureMap.put("ECDSA-WITH-SHA1", KnownOids.SHA1_WITH_ECDSA);
        // Only SHA1-with-ECDSA can also be looked up by its dotted OID, with or without the "OID."
        // prefix.
        signatureMap.put("1.2.840.10045.4.1", KnownOids.SHA1_WITH_ECDSA);
        signatureMap.put("OID.1.2.840.10045.4.1", KnownOids.SHA1_WITH_ECDSA);
        signatureMap.put("SHA224WITHECDSA", KnownOids.SHA224_WITH_ECDSA);
        signatureMap.put("SHA224/ECDSA", KnownOids.SHA224_WITH_ECDSA);
        signatureMap.put("SHA-224/ECDSA", KnownOids.SHA224_WITH_ECDSA);
        signatureMap.put("SHA256WITHECDSA", KnownOids.SHA256_WITH_ECDSA);
        signatureMap.put("SHA256/ECDSA", KnownOids.SHA256_WITH_ECDSA);
        signatureMap.put("SHA-256/ECDSA", KnownOids.SHA256_WITH_ECDSA);
        signatureMap.put("SHA384WITHECDSA", KnownOids.SHA384_WITH_ECDSA);
        signatureMap.put("SHA384/ECDSA", KnownOids.SHA384_WITH_ECDSA);
        signatureMap.put("SHA-384/ECDSA", KnownOids.SHA384_WITH_ECDSA);
        signatureMap.put("SHA512WITHECDSA", KnownOids.SHA512_WITH_ECDSA);
        signatureMap.put("SHA512/ECDSA", KnownOids.SHA512_WITH_ECDSA);
        signatureMap.put("SHA-512/ECDSA", KnownOids.SHA512_WITH_ECDSA);
        return Collections.unmodifiableMap(signatureMap);
    }

    /**
     * Returns the algorithm name for the given OID, refined by the encoded parameters if any.
     *
     * @param oid the signature algorithm to create a name for
     * @param params the asymmetric signature parameters, if any
     * @return a string representing the algorithm name, or null if the parameters are not supported
     */
    public static String getSignatureName(KnownOids oid, byte[] params) {
        // RSASSA-PSS is handled first because its whole name comes from the parameters. A single
        // OID covers every hash.
        if (oid.equals(KnownOids.RSASSA_PSS)) {
            // With no parameters, every field takes its default, so the name is the SHA-1 variant.
            if (params == null)
                return "SHA1withRSAPSS";
            // Decodes the parameters against the RSASSA-PSS-params structure. The result is then
            // queried by field name below.
            DerNode pssParams = Asn1Codec.decodeNamedBytesAt("RSASSA-PSS-params", params, 0);

            // validates if hash algorithm is equal to mask generation hash algorithm
            String hash = "SHA1";
            DerNode hashAlgorithmNode = pssParams.getChild("hashAlgorithm");
            if (hashAlgorithmNode != null) {
                hash = new AlgorithmId(hashAlgorithmNode).getName();
            }
            
            // The mask-generation hash likewise defaults to SHA1 when maskGenAlgorithm is absent.
            // Only MGF1 is accepted; any other mask function makes the whole call return null.
            String maskHash = "SHA1";
            DerNode maskGenAlgorithmNode = pssParams.getChild("maskGenAlgorithm");
            if (maskGenAlgorithmNode != null) {
                AlgorithmId maskGenAlgorithmId = new AlgorithmId(maskGenAlgorithmNode);
                if (!maskGenAlgorithmId.getOid().equals(KnownOids.MGF1)) {
                    return null;
                }
                // MGF1's own parameters are an AlgorithmIdentifier that names the hash used inside
                // the mask function. It is decoded from the raw parameter bytes.
                byte[] maskGenAlgParams = maskGenAlgorithmId.getEncodedParameters();
                DerNode maskHashAlgorithmNode = Asn1Codec.decodeNamedBytesAt("AlgorithmIdentifier", maskGenAlgParams, 0);
                // If those bytes do not decode to an AlgorithmIdentifier, no mask hash can be
                // named, so the signature is reported as unsupported.
                if (maskHashAlgorithmNode != null) {
                    AlgorithmId maskHashAlgorithmId = new AlgorithmId(maskHashAlgorithmNode);
                    maskHash = maskHashAlgorithmId.getName();
                } else {
                    return null;
                }
            }

            // The signature hash and the mask hash must agree. For example, hash SHA256 with MGF1
            // over SHA1 returns null, while SHA256 with MGF1 over SHA256 continues. The comparison
            // ignores case.
            if (!maskHash.equalsIgnoreCase(hash)) {
                return null;
            }
            // Only a trailer field of 1 is accepted. An absent field is treated as the default,
            // and any other value returns null.
            IntegerValue trailerField = (IntegerValue)pssParams.getChild("trailerField");
            if (trailerField != null && trailerField.toInt() != 1)
                return null;
            // Builds names such as "SHA256withRSAPSS". Upper-cased, this is a key in
            // signatureAlgorithms that maps back to RSASSA_PSS.
            return hash + "withRSAPSS";
        }
        // For every other OID the base name comes from algorithmNames. An unregistered OID yields
        // null here and, unless refined below, as the result.
        String sigName = algorithmNames.get(oid);
        if (params != null) {
                // For plain ECDSA, the parameters hold the AlgorithmIdentifier of the hash. For
                // example, SHA256 gives "SHA256withECDSA". If the hash has no name, control falls
                // through and the bare "ECDSA" is returned.
                if (oid.equals(KnownOids.ECDSA)) {
                DerNode hashAlgNode = Asn1Codec.decodeNamedBytesAt("AlgorithmIdentifier", params, 0);
        String hashName = new AlgorithmId(hashAlgNode).getName();
                if (hashName != null)
                    return hashName + "with" + sigName;
            } else if (oid.equals(KnownOids.PBM)) {
                // Children are read by position: index 1 is the one-way function and index 3 is
                // the MAC of the PBMParameter structure. Changing the indices would read the salt
                // or the iteration count instead.
                DerNode pbmParams = Asn1Codec.decodeNamedBytesAt("PBMParameter", params, 0);
                AlgorithmId algId = new AlgorithmId(pbmParams.getChild(1));
                // Only SHA-1 as the one-way function and HMAC-SHA1 as the MAC are accepted. Either
                // mismatch makes the name null.
                if (!algId.getOid().equals(KnownOids.SHA1))    // must be SHA1
                    return null;
                algId = new AlgorithmId(pbmParams.getChild(3));
                if (!algId.getOid().equals(KnownOids.HMAC_SHA1)) // must be HmacSHA1
                    return null;
                // Yields "PBMHmacSHA1", the base name "PBM" with the accepted MAC appended.
                return sigName + "HmacSHA1";
            }
        }
        // Reached for OIDs other than ECDSA and PBM, for any OID whose parameters are null, and
        // for ECDSA whose hash had no name.
        return sigName;
    }
    
    /**
     * Builds a spec from the PSS salt length only. Null parameters or an absent saltLength field
     * return null. The single-argument PSSParameterSpec constructor keeps the JDK's default digest
     * and MGF settings, and it throws IllegalArgumentException for a negative salt length.
     */
    public static AlgorithmParameterSpec getPssParameterSpec(byte[] params) {
        if (params != null) {
            DerNode pssParams = Asn1Codec.decodeNamedBytesAt("RSASSA-PSS-params", params, 0);
            IntegerValue saltLengthNode = (IntegerValue)pssParams.getChild("saltLength");
            if (saltLengthNode != null) {
                int saltLength = saltLengthNode.toInt();
                return new PSSParameterSpec(saltLength);
            }
        }
        return null;
    }

    /**
     * Values are the compact digest names, the same strings used as keys in the digest table. RSA,
     * ECDSA and DSA variants that share a hash map to the same name.
     */
    private static Map<KnownOids, String> createDigestNameMap() {
        // Build digest name map
        Map<KnownOids, String> digestNameMap = new HashMap<>();
        digestNameMap.put(KnownOids.MD5_WITH_RSA, "MD5");
        digestNameMap.put(KnownOids.SHA1_WITH_RSA, "SHA1");
        digestNameMap.put(KnownOids.SHA1_WITH_RSA_ALT, "SHA1");
        digestNameMap.put(KnownOids.SHA224_WITH_RSA, "SHA224");
        digestNameMap.put(KnownOids.SHA256_WITH_RSA, "SHA256");
        digestNameMap.put(KnownOids.SHA384_WITH_RSA, "SHA384");
        digestNameMap.put(KnownOids.SHA512_WITH_RSA, "SHA512");
        digestNameMap.put(KnownOids.SHA512_224_WITH_RSA, "SHA512-224");
        digestNameMap.put(KnownOids.SHA512_256_WITH_RSA, "SHA512-256");
        digestNameMap.put(KnownOids.SHA1_WITH_ECDSA, "SHA1");
        digestNameMap.put(KnownOids.SHA224_WITH_ECDSA, "SHA224");
        digestNameMap.put(KnownOids.SHA256_WITH_ECDSA, "SHA256");
        digestNameMap.put(KnownOids.SHA384_WITH_ECDSA, "SHA384");
        digestNameMap.put(KnownOids.SHA512_WITH_ECDSA, "SHA512");
        digestNameMap.put(KnownOids.SHA1_WITH_DSA, "SHA1");
        return digestNameMap;
    }

    /**
     * The reverse table covers keys, signatures, digests, ciphers, MACs, KDFs, secret keys and key
     * agreement. It is the only name source for getSignatureName.
     */
    private static Map<KnownOids, String> createAlgorithmNameMap() {
        Map<KnownOids, String> algorithmNameMap = new HashMap<>();
        // key and signature algorithm names
        algorithmNameMap.put(KnownOids.EC, "EC");
        // The RSA_KEY OID is named "RSA", as is the separate RSA OID entered further down, so both
        // display the same name.
        algorithmNameMap.put(KnownOids.RSA_KEY, "RSA");
        algorithmNameMap.put(KnownOids.DSA, "DSA");
        algorithmNameMap.put(KnownOids.DSA_ALT, "DSA");
        algorithmNameMap.put(KnownOids.DH, "DH");
        algorithmNameMap.put(KnownOids.DH_ALT, "DH");
        algorithmNameMap.put(KnownOids.MD5_WITH_RSA, "MD5withRSA");
        algorithmNameMap.put(KnownOids.SHA1_WITH_RSA, "SHA1withRSA");
        algorithmNameMap.put(KnownOids.SHA1_WITH_RSA_ALT, "SHA1withRSA");
        algorithmNameMap.put(KnownOids.SHA224_WITH_RSA, "SHA224withRSA");
        algorithmNameMap.put(KnownOids.SHA256_WITH_RSA, "SHA256withRSA");
        algorithmNameMap.put(KnownOids.SHA384_WITH_RSA, "SHA384withRSA");
        algorithmNameMap.put(KnownOids.SHA512_WITH_RSA, "SHA512withRSA");
        algorithmNameMap.put(KnownOids.SHA512_224_WITH_RSA, "SHA512-224withRSA");
        algorithmNameMap.put(KnownOids.SHA512_256_WITH_RSA, "SHA512-256withRSA");
        algorithmNameMap.put(KnownOids.SHA1_WITH_DSA, "SHA1withDSA");
        algorithmNameMap.put(KnownOids.SHA1_WITH_DSA_ALT, "SHA1withDSA");
        algorithmNameMap.put(KnownOids.SHA224_WITH_DSA, "SHA224withDSA");
        algorithmNameMap.put(KnownOids.SHA256_WITH_DSA, "SHA256withDSA");
        algorithmNameMap.put(KnownOids.SHA1_WITH_ECDSA, "SHA1withECDSA");
        // "ECDSA" is the base that getSignatureName prefixes with the hash name, giving for
        // example "SHA384withECDSA".
        algorithmNameMap.put(KnownOids.ECDSA, "ECDSA");
        algorithmNameMap.put(KnownOids.SHA224_WITH_ECDSA, "SHA224withECDSA");
        algorithmNameMap.put(KnownOids.SHA256_WITH_ECDSA, "SHA256withECDSA");
        algorithmNameMap.put(KnownOids.SHA384_WITH_ECDSA, "SHA384withECDSA");
        algorithmNameMap.put(KnownOids.SHA512_WITH_ECDSA, "SHA512withECDSA");
        algorithmNameMap.put(KnownOids.PKCS12_PBE_SHA1_2KEY_DESEDE, "PKCS12PBEWithSHA1And2keyDESede");
        algorithmNameMap.put(KnownOids.PKCS12_PBE_SHA1_3KEY_DESEDE, "PKCS12PBEWithSHA1And3keyDESede");
        algorithmNameMap.put(KnownOids.PKCS12_PBE_SHA1_RC2_128, "PKCS12PBEWithSHA1AndRC2_128");
        algorithmNameMap.put(KnownOids.PKCS12_PBE_SHA1_RC2_40, "PKCS12PBEWithSHA1AndRC2_40");
        algorithmNameMap.put(KnownOids.PKCS12_PBE_SHA1_RC4_128, "PKCS12PBEWithSHA1AndRC4_128");
        algorithmNameMap.put(KnownOids.PKCS12_PBE_SHA1_RC4_40, "PKCS12PBEWithSHA1AndRC4_40");
        // "PBM" is the base to which getSignatureName appends "HmacSHA1" once the parameters pass
        // its checks.
        algorithmNameMap.put(KnownOids.PBM, "PBM");

        // digest names
        algorithmNameMap.put(KnownOids.SHA1, "SHA1");
        algorithmNameMap.put(KnownOids.SHA224, "SHA224");
        algorithmNameMap.put(KnownOids.SHA256, "SHA256");
        algorithmNameMap.put(KnownOids.SHA384, "SHA384");
        algorithmNameMap.put(KnownOids.SHA512, "SHA512");
        algorithmNameMap.put(KnownOids.SHA512_224, "SHA512-224");
        algorithmNameMap.put(KnownOids.SHA512_256, "SHA512-256");
        algorithmNameMap.put(KnownOids.MD5, "MD5");
        algorithmNameMap.put(KnownOids.MD2, "MD2");
        algorithmNameMap.put(KnownOids.RIPEMD160, "RIPEMD160");

        // AES names carry the key size in bits and match the keys of the cipher table. The GCM and
        // CCM entries below exist only in this OID-to-name direction.
        algorithmNameMap.put(KnownOids.AES_128_ECB, "AES/ECB/NOPAD/128");
        algorithmNameMap.put(KnownOids.AES_192_ECB, "AES/ECB/NOPAD/192");
        algorithmNameMap.put(KnownOids.AES_256_ECB, "AES/ECB/NOPAD/256");
        algorithmNameMap.put(KnownOids.AES_128_CBC, "AES/CBC/PKCS5PADDING/128");
        algorithmNameMap.put(KnownOids.AES_192_CBC, "AES/CBC/PKCS5PADDING/192");
        algorithmNameMap.put(KnownOids.AES_256_CBC, "AES/CBC/PKCS5PADDING/256");
        algorithmNameMap.put(KnownOids.AES_128_OFB, "AES/OFB/NOPAD/128");
        algorithmNameMap.put(KnownOids.AES_192_OFB, "AES/OFB/NOPAD/192");
        algorithmNameMap.put(KnownOids.AES_256_OFB, "AES/OFB/NOPAD/256");
        algorithmNameMap.put(KnownOids.AES_128_CFB, "AES/CFB/NOPAD/128");
        algorithmNameMap.put(KnownOids.AES_192_CFB, "AES/CFB/NOPAD/192");
        algorithmNameMap.put(KnownOids.AES_256_CFB, "AES/CFB/NOPAD/256");
        algorithmNameMap.put(KnownOids.DES_EDE_CBC, "DES_EDE/CBC/PKCS5PADDING");
        algorithmNameMap.put(KnownOids.DESX_CBC, "DESX/CBC/PKCS5PADDING");
        algorithmNameMap.put(KnownOids.DES_CFB, "DES/CFB/NOPAD");
        algorithmNameMap.put(KnownOids.DES_ECB, "DES/ECB/NOPAD");
        algorithmNameMap.put(KnownOids.DES_CBC, "DES/CBC/PKCS5PADDING");
        algorithmNameMap.put(KnownOids.RC5_CBC, "RC5/CBC/PKCS5PADDING");
        algorithmNameMap.put(KnownOids.RC2_CBC, "RC2/CBC/PKCS5PADDING");
        algorithmNameMap.put(KnownOids.RC4, "RC4");
        algorithmNameMap.put(KnownOids.AES_128_GCM, "AES/GCM/NOPAD/128");
        algorithmNameMap.put(KnownOids.AES_192_GCM, "AES/GCM/NOPAD/192");
        algorithmNameMap.put(KnownOids.AES_256_GCM, "AES/GCM/NOPAD/256");
        algorithmNameMap.put(KnownOids.AES_128_CCM, "AES/CCM/NOPAD/128");
        algorithmNameMap.put(KnownOids.AES_192_CCM, "AES/CCM/NOPAD/192");
        algorithmNameMap.put(KnownOids.AES_256_CCM, "AES/CCM/NOPAD/256");
        algorithmNameMap.put(KnownOids.RSA, "RSA");
        // The stored display name is mixed-case. Upper-casing it gives the key used in the key
        // algorithm table, so keyAlgorithmFromName accepts it.
        algorithmNameMap.put(KnownOids.RSA_OAEP_SHA1_MGF1, "RSA/ECB/OAEPWithSHA1AndMGF1Padding");

        // HMAC names
        algorithmNameMap.put(KnownOids.HMAC_SHA1, "HMACSHA1");
        algorithmNameMap.put(KnownOids.HMAC_SHA1A, "HMACSHA1A");
        algorithmNameMap.put(KnownOids.HMAC_SHA224, "HMACSHA224");
        algorithmNameMap.put(KnownOids.HMAC_SHA256, "HMACSHA256");
        algorithmNameMap.put(KnownOids.HMAC_SHA384, "HMACSHA384");
        algorithmNameMap.put(KnownOids.HMAC_SHA512, "HMACSHA512");
        algorithmNameMap.put(KnownOids.HMAC_SHA512_224, "HMACSHA512-224");
        algorithmNameMap.put(KnownOids.HMAC_SHA512_256, "HMACSHA512-256");
        
        // KDF names
        algorithmNameMap.put(KnownOids.PBKDF2, "PBKDF2");
       
        // secret key names
        algorithmNameMap.put(KnownOids.AES_KEY_16, "AES");
        algorithmNameMap.put(KnownOids.AES_KEY_24, "AES");
        algorithmNameMap.put(KnownOids.AES_KEY_32, "AES");
        algorithmNameMap.put(KnownOids.AES_PAD_KEY_16, "AES");
        algorithmNameMap.put(KnownOids.AES_PAD_KEY_24, "AES");
        algorithmNameMap.put(KnownOids.AES_PAD_KEY_32, "AES");
        algorithmNameMap.put(KnownOids.RC2_KEY, "RC2");
        algorithmNameMap.put(KnownOids.DESEDE_KEY, "DESEDE");
        
        // ECDH
        algorithmNameMap.put(KnownOids.ECDH_SHA1, "ECDH");
        algorithmNameMap.put(KnownOids.ECDH_SHA224, "ECDH");
        algorithmNameMap.put(KnownOids.ECDH_SHA256, "ECDH");
        algorithmNameMap.put(KnownOids.ECDH_SHA384, "ECDH");
        algorithmNameMap.put(KnownOids.ECDH_SHA512, "ECDH");
        algorithmNameMap.put(KnownOids.ECDHC_SHA1, "ECDHC");
        algorithmNameMap.put(KnownOids.ECDHC_SHA224, "ECDHC");
        algorithmNameMap.put(KnownOids.ECDHC_SHA256, "ECDHC");
        algorithmNameMap.put(KnownOids.ECDHC_SHA384, "ECDHC");
        algorithmNameMap.put(KnownOids.ECDHC_SHA512, "ECDHC");
        
        // DH
        algorithmNameMap.put(KnownOids.DH_X942_SHA1, "DH");
        algorithmNameMap.put(KnownOids.DH_X942_SHA1_ALT, "DH");

        return algorithmNameMap;
    }

    /**
     * Extension names use the ASN.1 type names, so some differ from the constant names, for
     * example EXT_KEY_USAGE maps to "ExtKeyUsageSyntax".
     */
    private static Map<KnownOids, String> createOidNameMap() {
        Map<KnownOids, String> oidNameMap = new HashMap<>();
        oidNameMap.put(KnownOids.AUTHORITY_KEY_IDENTIFIER, "AuthorityKeyIdentifier");
        oidNameMap.put(KnownOids.SUBJECT_KEY_IDENTIFIER, "SubjectKeyIdentifier");
        oidNameMap.put(KnownOids.KEY_USAGE, "KeyUsage");
        oidNameMap.put(KnownOids.PRIVATE_KEY_USAGE_PERIOD, "PrivateKeyUsagePeriod");
        oidNameMap.put(KnownOids.CERTIFICATE_POLICIES, "CertificatePolicies");
        oidNameMap.put(KnownOids.POLICY_MAPPINGS, "PolicyMappings");
        oidNameMap.put(KnownOids.SUBJECT_ALT_NAME, "SubjectAltName");
        oidNameMap.put(KnownOids.ISSUER_ALT_NAME, "IssuerAltName");
        oidNameMap.put(KnownOids.SUBJECT_DIRECTORY_ATTRIBUTES, "SubjectDirectoryAttributes");
        oidNameMap.put(KnownOids.BASIC_CONSTRAINTS, "BasicConstraints");
        oidNameMap.put(KnownOids.NAME_CONSTRAINTS, "NameConstraints");
        oidNameMap.put(KnownOids.POLICY_CONSTRAINTS, "PolicyConstraints");
        oidNameMap.put(KnownOids.EXT_KEY_USAGE, "ExtKeyUsageSyntax");
        oidNameMap.put(KnownOids.CRL_DISTRIBUTION_POINTS, "CRLDistributionPoints");
        oidNameMap.put(KnownOids.INHIBIT_ANY_POLICY, "InhibitAnyPolicy");
        oidNameMap.put(KnownOids.FRESHEST_CRL, "FreshestCRL");
        oidNameMap.put(KnownOids.AUTHORITY_INFO_ACCESS, "AuthorityInfoAccessSyntax");
        oidNameMap.put(KnownOids.SUBJECT_INFO_ACCESS, "SubjectInfoAccessSyntax");
        oidNameMap.put(KnownOids.NETSCAPE_CERT_TYPE, "NetscapeCertType");
        oidNameMap.put(KnownOids.NETSCAPE_BASE_URL, "NetscapeBaseURL");
        oidNameMap.put(KnownOids.NETSCAPE_REVOCATION_URL, "NetscapeRevocationURL");
        oidNameMap.put(KnownOids.NETSCAPE_CA_REVOCATION_URL, "NetscapeCARevocationURL");
        oidNameMap.put(KnownOids.NETSCAPE_CERT_RENEWAL_URL, "NetscapeCertRenewalURL");
        oidNameMap.put(KnownOids.NETSCAPE_CA_POLICY_URL, "NetscapeCAPolicyURL");
        oidNameMap.put(KnownOids.NETSCAPE_SSL_SERVER_NAME, "NetscapeSSLServerName");
        oidNameMap.put(KnownOids.NETSCAPE_COMMENT, "NetscapeComment");
        oidNameMap.put(KnownOids.CRL_NUMBER, "CRLNumber");
        oidNameMap.put(KnownOids.ISSUING_DISTRIBUTION_POINT, "IssuingDistributionPoint");
        oidNameMap.put(KnownOids.BASE_CRL_NUMBER, "BaseCRLNumber");
        oidNameMap.put(KnownOids.CRL_REASON, "CRLReason");
        oidNameMap.put(KnownOids.HOLD_INSTRUCTION_CODE, "HoldInstructionCode");
        oidNameMap.put(KnownOids.INVALIDITY_DATE, "InvalidityDate");
        oidNameMap.put(KnownOids.CERTIFICATE_ISSUER, "CertificateIssuer");
        // This entry keeps a lower-case hyphenated name, unlike the camel-case names above.
        oidNameMap.put(KnownOids.OCSP_NOCHECK, "ocsp-nocheck");

        return Collections.unmodifiableMap(oidNameMap);
    }

    /**
     * Builds a map of supported KDF (Key Derivation Function) algorithm names to their corresponding
     * KnownOids equivalents
     *
     * @return an unmodifiable map of KDF algorithm names to KnownOids values
     */
    private static Map<String, KnownOids> createKdfMap() {
        // Holds a single KDF entry. Lookups for any other KDF name return null.
        Map<String, KnownOids> kdfMap = new HashMap<>();
        kdfMap.put("PBKDF2", KnownOids.PBKDF2);
        return Collections.unmodifiableMap(kdfMap);
    }

    /**
     * Builds a map of secret key algorithm names (AES names suffixed with the key size in bytes)
     *
     * @return an unmodifiable map of secret key algorithm names to KnownOids values
     */
    private static Map<String, KnownOids> createLegacyCipherMap() {
        // AES sizes here are in bytes (16, 24, 32 for 128-, 192- and 256-bit keys). This is why
        // cipherFromNameAndKeySize must be given a byte count.
        Map<String, KnownOids> map = new HashMap<>();
        map.put("AES/16", KnownOids.AES_KEY_16);
        map.put("AES/24", KnownOids.AES_KEY_24);
        map.put("AES/32", KnownOids.AES_KEY_32);
        map.put("AES_PAD/16", KnownOids.AES_PAD_KEY_16);
        map.put("AES_PAD/24", KnownOids.AES_PAD_KEY_24);
        map.put("AES_PAD/32", KnownOids.AES_PAD_KEY_32);
        // RC2 and DESEDE have no size suffix because cipherFromNameAndKeySize appends one only to
        // names starting with "AES".
        map.put("RC2", KnownOids.RC2_KEY);
        map.put("DESEDE", KnownOids.DESEDE_KEY);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Builds a map of ECDH algorithm names to their corresponding KnownOids
     *
     * @return an unmodifiable map of ECDH algorithm names to KnownOids values
     */
    private static Map<String, KnownOids> createEcdhMap() {
        // Only the SHA-512 ECDH variant can be looked up by name, although the hash table below
        // covers every ECDH and ECDHC variant.
        Map<String, KnownOids> map = new HashMap<>();
        map.put("ECDH/SHA512", KnownOids.ECDH_SHA512);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Builds a map of key agreement algorithm OIDs to their corresponding hash algorithm OIDs
     *
     * @return an unmodifiable map of key agreement algorithm OIDs to hash algorithm OIDs
     */
    private static Map<KnownOids, KnownOids> createEcdhHashMap() {
        // The cofactor (ECDHC) variants map to the same digests as their ECDH counterparts. The
        // two X9.42 DH OIDs both map to SHA1.
        Map<KnownOids, KnownOids> map = new HashMap<>();
        map.put(KnownOids.ECDH_SHA1, KnownOids.SHA1);
        map.put(KnownOids.ECDH_SHA224, KnownOids.SHA224);
        map.put(KnownOids.ECDH_SHA256, KnownOids.SHA256);
        map.put(KnownOids.ECDH_SHA384, KnownOids.SHA384);
        map.put(KnownOids.ECDH_SHA512, KnownOids.SHA512);
        map.put(KnownOids.ECDHC_SHA1, KnownOids.SHA1);
        map.put(KnownOids.ECDHC_SHA224, KnownOids.SHA224);
        map.put(KnownOids.ECDHC_SHA256, KnownOids.SHA256);
        map.put(KnownOids.ECDHC_SHA384, KnownOids.SHA384);
        map.put(KnownOids.ECDHC_SHA512, KnownOids.SHA512);
        map.put(KnownOids.DH_X942_SHA1, KnownOids.SHA1);
        map.put(KnownOids.DH_X942_SHA1_ALT, KnownOids.SHA1);

        return Collections.unmodifiableMap(map);
    }
}
