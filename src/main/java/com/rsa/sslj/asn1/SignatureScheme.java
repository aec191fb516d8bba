package com.rsa.sslj.asn1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A signature and hash algorithm pair.
 * 
 */
public final class SignatureScheme {

    /**
     * Filled by the constructor as each constant below is built, so it must be declared before
     * them or the first put throws NullPointerException. The key is (signature code << 8) + hash
     * code: codes 4 and 1 give 1025.
     */
    private static final Map SCHEME_BY_CODE = new HashMap(32, 1);
    
    /**
     * Each pattern must match the whole name, case-sensitively. "(?:/|with)" accepts both the
     * "SHA256withRSA" and "SHA256/RSA" forms, and "-?" makes the hyphen after SHA optional.
     */
    private static final Pattern MD5_RSA_PATTERN =
        Pattern.compile("MD5(?:/|with)RSA");
    /**
     * "1?" also makes the digit optional, so "SHAwithRSA" and "SHA-withRSA" resolve to SHA1_RSA as
     * well.
     */
    private static final Pattern SHA1_RSA_PATTERN =
        Pattern.compile("SHA-?1?(?:/|with)RSA");
    private static final Pattern SHA224_RSA_PATTERN =
        Pattern.compile("SHA-?224(?:/|with)RSA");
    private static final Pattern SHA256_RSA_PATTERN =
        Pattern.compile("SHA-?256(?:/|with)RSA");
    private static final Pattern SHA384_RSA_PATTERN =
        Pattern.compile("SHA-?384(?:/|with)RSA");
    private static final Pattern SHA512_RSA_PATTERN =
        Pattern.compile("SHA-?512(?:/|with)RSA");
    
    /**
     * Besides the SHA1 forms, a bare "ECDSA" and "ecdsa-with-SHA1" also resolve to SHA1_ECDSA.
     */
    private static final Pattern SHA1_ECDSA_PATTERN =
        Pattern.compile("" +
                "SHA-?1?(?:/|with)ECDSA|ECDSA|ecdsa-with-SHA1");
    private static final Pattern SHA224_ECDSA_PATTERN =
        Pattern.compile("SHA-?224(?:/|with)ECDSA");
    private static final Pattern SHA256_ECDSA_PATTERN =
        Pattern.compile("SHA-?256(?:/|with)ECDSA");
    private static final Pattern SHA384_ECDSA_PATTERN =
        Pattern.compile("SHA-?384(?:/|with)ECDSA");
    private static final Pattern SHA512_ECDSA_PATTERN =
        Pattern.compile("SHA-?512(?:/|with)ECDSA");
    
    /**
     * A bare "DSA" also resolves to SHA1_DSA.
     */
    private static final Pattern SHA1_DSA_PATTERN =
        Pattern.compile("SHA-?1?(?:/|with)DSA|DSA");
    /**
     * The second alternative accepts the dotted object identifier form of the name.
     */
    private static final Pattern SHA256_DSA_PATTERN =
        Pattern.compile("SHA-?256(?:/|with)DSA|2.16.840.1.101.3.4.3.2");

    /** SHA1 with DSA */
    public static final SignatureScheme SHA1_DSA =
        new SignatureScheme(MacAlgorithm.SHA1, HashAlgorithm.DSA);

    /** SHA256 with DSA */
    public static final SignatureScheme SHA256_DSA =
        new SignatureScheme(MacAlgorithm.SHA256, HashAlgorithm.DSA);

    /** MD5 with RSA */
    public static final SignatureScheme MD5_RSA =
        new SignatureScheme(MacAlgorithm.MD5, HashAlgorithm.RSA);

    /** SHA1 with RSA */
    public static final SignatureScheme SHA1_RSA =
        new SignatureScheme(MacAlgorithm.SHA1, HashAlgorithm.RSA);

    /** SHA224 with RSA */
    public static final SignatureScheme SHA224_RSA =
        new SignatureScheme(MacAlgorithm.SHA224, HashAlgorithm.RSA);

    /** SHA256 with RSA */
    public static final SignatureScheme SHA256_RSA =
        new SignatureScheme(MacAlgorithm.SHA256, HashAlgorithm.RSA);

    /** SHA384 with RSA */
    public static final SignatureScheme SHA384_RSA =
        new SignatureScheme(MacAlgorithm.SHA384, HashAlgorithm.RSA);

    /** SHA512 with RSA */
    public static final SignatureScheme SHA512_RSA =
        new SignatureScheme(MacAlgorithm.SHA512, HashAlgorithm.RSA);

    /** SHA1 with ECDSA */
    public static final SignatureScheme SHA1_ECDSA =
        new SignatureScheme(MacAlgorithm.SHA1, HashAlgorithm.ECDSA);

    /** SHA224 with ECDSA */
    public static final SignatureScheme SHA224_ECDSA =
        new SignatureScheme(MacAlgorithm.SHA224, HashAlgorithm.ECDSA);

    /** SHA256 with ECDSA */
    public static final SignatureScheme SHA256_ECDSA =
        new SignatureScheme(MacAlgorithm.SHA256, HashAlgorithm.ECDSA);

    /** SHA384 with ECDSA */
    public static final SignatureScheme SHA384_ECDSA =
        new SignatureScheme(MacAlgorithm.SHA384, HashAlgorithm.ECDSA);

    /** SHA512 with ECDSA */
    public static final SignatureScheme SHA512_ECDSA =
        new SignatureScheme(MacAlgorithm.SHA512, HashAlgorithm.ECDSA);

    /** All SHA1-based signature algorithms. */
    public static final SignatureScheme[] SHA1_ALGORITHMS =
        new SignatureScheme[] { SHA1_ECDSA, SHA1_RSA, SHA1_DSA };

    /**
     * Return the {@link SignatureScheme} for the given signature and hash
     * algorithm identifier.
     * 
     * @param signatureAlgorithm
     *            signature algorithm code
     * @param hashAlgorithm
     *            hash algorithm code
     * 
     * @return the signature scheme for the given signature and hash algorithm
     */
    public static SignatureScheme fromCodes(byte signatureAlgorithm,
            byte hashAlgorithm) {
        // Must build the key exactly as the constructor does, with the signature code shifted into
        // the high byte. An unknown pair gives null.
        return (SignatureScheme)SCHEME_BY_CODE.get(
            new Integer((signatureAlgorithm << 8) + hashAlgorithm));
    }

    /**
     * Return the signature algorithm code.
     * 
     * @return the signature algorithm code
     */
    public byte getSignatureCode() {
        return signatureAlgorithm.getCode();
    }

    /**
     * Read once, when the class is initialized, so later configuration changes are not seen. Names
     * are uppercased before lookup, so only uppercase entries in this list can match.
     */
    private static final List EXCLUDED_NAMES = ConfigFlags.getDisabledAlgorithms();
    /**
     * A scheme is excluded if either its hash name or its signature name, uppercased, is listed.
     */
    private static boolean isExcluded(SignatureScheme scheme) {
        if (scheme.getHashName() != null &&
                EXCLUDED_NAMES.contains(scheme.getHashName().toUpperCase())) {
            return true;
        }
        if (scheme.getSignatureName() != null &&
                EXCLUDED_NAMES.contains(
                        scheme.getSignatureName().toUpperCase())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the signature scheme matching the given name.
     * 
     * @param name
     *            the name to match against
     * 
     * @return the signature scheme matching the given name, or
     *         <code>null</code> if none can be found
     */
    public static SignatureScheme fromName(String name) {
        // The first match wins, and every pattern must match the entire name. A null name throws
        // NullPointerException from Pattern.matcher.
        if (SHA1_RSA_PATTERN.matcher(name).matches()) {
            return SHA1_RSA;
        } else if (SHA256_DSA_PATTERN.matcher(name).matches()) {
            return SHA256_DSA;
        } else if (SHA1_DSA_PATTERN.matcher(name).matches()) {
            return SHA1_DSA;
        } else if (SHA1_ECDSA_PATTERN.matcher(name).matches()) {
            return SHA1_ECDSA;
        } else if (MD5_RSA_PATTERN.matcher(name).matches()) {
            return MD5_RSA;
        } else if (SHA224_RSA_PATTERN.matcher(name).matches()) {
            return SHA224_RSA;
        } else if (SHA256_RSA_PATTERN.matcher(name).matches()) {
            return SHA256_RSA;
        } else if (SHA384_RSA_PATTERN.matcher(name).matches()) {
            return SHA384_RSA;
        } else if (SHA512_RSA_PATTERN.matcher(name).matches()) {
            return SHA512_RSA;
        } else if (SHA224_ECDSA_PATTERN.matcher(name).matches()) {
            return SHA224_ECDSA;
        } else if (SHA256_ECDSA_PATTERN.matcher(name).matches()) {
            return SHA256_ECDSA;
        } else if (SHA384_ECDSA_PATTERN.matcher(name).matches()) {
            return SHA384_ECDSA;
        } else if (SHA512_ECDSA_PATTERN.matcher(name).matches()) {
            return SHA512_ECDSA;
        }
        // Any other spelling gives null, including lowercase forms such as "sha256withrsa".
        return null;
    }

    /**
     * Reports whether this signature scheme requires the given key algorithm.
     * 
     * @param keyAlgorithm
     *            the key algorithm
     * 
     * @return <code>true</code> if so
     */
    public boolean matchesKeyAlgorithm(String keyAlgorithm) {
        String requiredKeyAlgorithm;
        // RSA and DSA schemes need a key algorithm of the same name, and ECDSA needs "EC". The
        // comparison is exact and case-sensitive. Any other hash name never matches.
        if (hashAlgorithm.getName().equals("RSA") ||
                hashAlgorithm.getName().equals("DSA")) {
            requiredKeyAlgorithm = hashAlgorithm.getName();
        } else if (hashAlgorithm.getName().equals("ECDSA")) {
            requiredKeyAlgorithm = "EC";
        } else {
            return false;
        }
        return keyAlgorithm.equals(requiredKeyAlgorithm);
    }

    /**
     * Encode a list of supported signature and hash algorithms.
     * 
     * @param algorithms
     *            the supported signature and hash algorithms
     * 
     * @return the encoding
     */
    public static byte[] encode(SignatureScheme[] algorithms) {
        // Two bytes per scheme, signature code first, which is the order decodeRange and fromCodes
        // read back. Three schemes give six bytes; an empty array gives an empty encoding.
        byte[] encoding = new byte[algorithms.length * 2];
        int index = 0;
        for (int i = 0; i < algorithms.length; i++) {
            encoding[index++] = algorithms[i].getSignatureCode();
            encoding[index++] = algorithms[i].getHashCode();
        }

        return encoding;
    }

    /**
     * Returns all of the signature schemes that are both supported by the
     * software and that have not been excluded via configuration.
     * 
     * @return the configured signature schemes
     */
    public static SignatureScheme[] getSupported() {
        final SignatureScheme[] schemes;
        // The two lists differ only in MD5_RSA, the last entry of FULL_SCHEMES.
        if (ConfigFlags.isMd5Allowed()) {
            schemes = FULL_SCHEMES;
        } else {
            schemes = RESTRICTED_SCHEMES;
        }

        final List results = new ArrayList();
        
        // Keeps the order of the chosen list. The result is empty if every scheme is excluded.
        for (int i = 0; i < schemes.length; i++) {
            if (!isExcluded(schemes[i])) {
                results.add(schemes[i]);
            }
        }
        return (SignatureScheme[])results.toArray(
                new SignatureScheme[results.size()]);
    }

    /**
     * Decodes a supported signature and hash algorithms extension.
     * 
     * @param encoding
     *            the data from the extension
     * 
     * @return the supported signature and hash algorithms
     */
    public static SignatureScheme[] decode(byte[] encoding) {
        // Null stays null rather than becoming an empty array.
        if (encoding == null) {
            return null;
        } else {
            return decodeRange(encoding, 0, encoding.length);
        }
    }

    /**
     * Decodes a range of a supported signature and hash algorithms encoding,
     * skipping unknown and duplicate entries.
     * 
     * @param encoding
     *            the encoded data
     * @param off
     *            offset of the first byte to decode
     * @param len
     *            number of bytes to decode
     * @return the algorithms
     */
    public static SignatureScheme[] decodeRange(byte[] encoding, int off, int len) {
        if (encoding == null) {
            return null;
        } else {
            int index = off;
            final List temp = new ArrayList();
            // Reads whole pairs only: with len 5, two pairs are read and the last byte is ignored.
            // Java evaluates arguments left to right, so the first byte of each pair is the
            // signature code. Unknown pairs and repeats are dropped, and the first occurrence is
            // kept.
            for (int i = off; i + 1 < len + off; i += 2) {
                final SignatureScheme f = SignatureScheme.fromCodes(encoding[index++], encoding[index++]);
                if (f != null && !temp.contains(f)) {
                    temp.add(f);
                }
            }
            return (SignatureScheme[])temp.toArray(new SignatureScheme[0]);
        }
    }

    private MacAlgorithm signatureAlgorithm;
    private HashAlgorithm hashAlgorithm;

    /**
     * Each instance registers itself in SCHEME_BY_CODE. A later scheme with the same two codes
     * would replace the earlier one in lookups.
     */
    private SignatureScheme(MacAlgorithm signatureAlgorithm,
            HashAlgorithm hashAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
        int code = (signatureAlgorithm.getCode() << 8) + hashAlgorithm.getCode();
        SCHEME_BY_CODE.put(new Integer(code), this);
    }

    /**
     * Returns the {@link com.rsa.sslj.asn1.HashAlgorithm HashAlgorithm} for this signature scheme.
     * 
     * @return hash algorithm
     */
    public HashAlgorithm getHash() {
        return hashAlgorithm;
    }

    /**
     * Returns the hash algorithm code of the signature scheme.
     * 
     * @return the hash algorithm code
     */
    public byte getHashCode() {
        return hashAlgorithm.getCode();
    }

    /**
     * Returns the signature algorithm name of the signature scheme.
     * 
     * @return the signature algorithm name
     */
    public String getSignatureName() {
        return signatureAlgorithm.getName();
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        // Equality and hash code both go through toString. Two schemes with the same names are
        // therefore equal whatever their codes, and the duplicate check in decodeRange relies on
        // this.
        if (!(obj instanceof SignatureScheme)) {
            return false;
        }
        return toString().equals(obj.toString());
    }

    /**
     * Returns the hash algorithm name.
     * 
     * @return the hash algorithm name
     */
    public String getHashName() {
        return hashAlgorithm.getName();
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return signatureAlgorithm.getName() + "with" + hashAlgorithm.getName();
    }

    /**
     * getSupported keeps this order. RESTRICTED_SCHEMES must stay this list minus MD5_RSA.
     */
    private static final SignatureScheme[] FULL_SCHEMES = new SignatureScheme[] {
        SHA512_ECDSA, SHA384_ECDSA, SHA256_ECDSA, SHA224_ECDSA,
        SHA512_RSA, SHA384_RSA, SHA256_RSA, SHA224_RSA,
        SHA1_ECDSA, SHA1_RSA,
        SHA256_DSA, SHA1_DSA,
        MD5_RSA,
    };
    private static final SignatureScheme[] RESTRICTED_SCHEMES = new SignatureScheme[] {
        SHA512_ECDSA, SHA384_ECDSA, SHA256_ECDSA, SHA224_ECDSA,
        SHA512_RSA, SHA384_RSA, SHA256_RSA, SHA224_RSA,
        SHA1_ECDSA, SHA1_RSA,
        SHA256_DSA, SHA1_DSA,
    };

}
