/*
 * Keeps a static registry of SSL/TLS cipher suites that is built once, during class
 * initialization. Each suite is constructed and screened against disabled tokens, key-size rules
 * and range limits loaded from ConfigFlags. A suite that passes is filed into per-protocol-version
 * lists by its category bits, then registered into name and wire-id maps and into the FIPS,
 * enabled and Suite B selection lists. Public methods look suites up by name or two-byte code, and
 * build or check lists from FIPS mode, Suite B level and enforcement, and protocol versions,
 * ordering by descending strength rank. Equality and hashing use only the integer wire id, so
 * contains, retainAll and removeAll on these lists match suites by their code.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.FIPS140Mode;
import com.rsa.jsse.SuiteBMode;
import com.rsa.jsse.engine.util.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class representing an SSL/TLS Cipher suite.
 */
public final class CipherSuiteInfo implements Comparable{

    /**
     * Category bit for suites usable with TLS v1.2.
     */
    private static final int FLAG_BIT_8 = 1 << 3;

    /**
     * Category bit for suites usable with TLS v1.1.
     */
    private static final int FLAG_BIT_4 = 1 << 2;

    /**
     * Category bit for suites usable with TLS v1.
     */
    private static final int FLAG_BIT_2 = 1 << 1;

    /**
     * Category bit for suites usable with SSL v3.
     */
    private static final int FLAG_BIT_1 = 1;

    /**
     * Initial capacity of the suite collections.
     */
    private static final int INITIAL_CAPACITY = 100;

    /**
     * Registered cipher suites, keyed by numeric wire id.
     */
    private final static Map suitesById = new HashMap(INITIAL_CAPACITY);

    /**
     * Registered cipher suites, keyed by upper-case name.
     */
    private final static Map suitesByName = new HashMap(INITIAL_CAPACITY);

    /**
     * List of ALL supported cipher suites.
     */
    private final static List allSuites = new ArrayList(INITIAL_CAPACITY);

    /**
     * List of enabled suites.
     */
    private final static List enabledSuites = new ArrayList((INITIAL_CAPACITY/2));

    /**
     * Suites usable with SSL v3.
     */
    private final static List categoryOneSuites = new ArrayList(INITIAL_CAPACITY);

    /**
     * Suites usable with TLS v1.
     */
    private final static List categoryTwoSuites = new ArrayList(INITIAL_CAPACITY);

    /**
     * Suites usable with TLS v1.1.
     */
    private final static List categoryThreeSuites = new ArrayList(INITIAL_CAPACITY);

    /**
     * Suites usable with TLS v1.2.
     */
    private final static List categoryFourSuites = new ArrayList(INITIAL_CAPACITY);

    /**
     * Rows of symmetric strength followed by the matching FFC, IFC and ECC key sizes (NIST SP
     * 800-57 Part 1, Table 2).
     */
    private final static int[][] strengthTable = {
            {80, 1024, 1024, 160}, {112, 2048, 2048, 224}, {128, 3072, 3072, 256},
            {192, 7680, 7680, 384}, {256, 15360, 15360, 512}};

    /**
     * Tokens read once from configuration; isDisabled compares upper-cased key exchange, auth,
     * cipher, MAC and full suite names against them. This field must stay above NULL_SUITE: static
     * fields initialize in textual order, and that constant's constructor already calls
     * isDisabled, which would find this list still null if it were declared later.
     */
    private final static List disabledTokens = ConfigFlags.loadDisabledTokens();

    /**
     * Key-size comparison rules walked in order by matchesDisabledRule. Like the tokens above,
     * this list must be initialized before the first CipherSuiteInfo constant is constructed.
     */
    private final static List disabledRules = ConfigFlags.loadDisabledRules();

    /**
     * Range limits used by isOutOfRange; when configuration yields null, no suite is ever treated
     * as out of range.
     */
    private final static ConfigFlags.StrengthRange rangeLimits = ConfigFlags.loadRangeLimits();

    /**
     * Null bulk cipher, no MAC.
     */
    public static final CipherSuiteInfo NULL_SUITE =
            new CipherSuiteInfo(0, 0x0,
                    new byte[]{0x0, 0x0}, "SSL_NULL_WITH_NULL_NULL",
                    KeyExchangeAlgorithm.NULL, null, BulkCipher.NULL,
                    MacAlgorithm.NULL,
                    false, false, false, false);

    /**
     * Renegotiation protection request suite.
     */
    public static final CipherSuiteInfo RENEGOTIATION_INFO_SUITE =
            new CipherSuiteInfo(0, 0x0,
                    new byte[]{0x00, (byte)0xFF}, "TLS_RENEGO_PROTECTION_REQUEST",
                    KeyExchangeAlgorithm.NULL, null, BulkCipher.NULL,
                    MacAlgorithm.NULL,
                    false, false, false, false);

    /**
     * Registered suites flagged as authenticated.
     */
    public static final List authenticatedSuites =
            new ArrayList(20);

    /**
     * Registered suites whose legacy constructor flag is set, appended by register in registration
     * order.
     */
    private static final List legacySuites =
            new ArrayList(20);

    /**
     * Suites registered with isFipsSuite true, in registration order; getSuitesFor returns this
     * shared list itself in FIPS mode when Suite B is not configured.
     */
    private static final List fipsSuites =
            new ArrayList();

    /**
     * Filled at the end of the static block from forName lookups of the ECDHE_ECDSA AES suites:
     * the 256-bit GCM and CBC SHA384 suites first, then the 128-bit GCM and CBC SHA256 suites.
     * checkSuiteB compares a STRICT LEVEL_192_AND_128 list against it entry by entry.
     */
    private static final List strict192And128Suites =
            new ArrayList();
    /**
     * The same four suites as the list above, with the 128-bit pair placed before the 256-bit
     * pair.
     */
    private static final List strict128And192Suites =
            new ArrayList();
    /**
     * Six suites: the three 128-bit ones (GCM, CBC SHA256, CBC SHA) followed by the three 256-bit
     * ones.
     */
    private static final List mixed128And192Suites =
            new ArrayList();
    /**
     * The same six suites with the 256-bit trio first.
     */
    private static final List mixed192And128Suites =
            new ArrayList();
    /**
     * The three 128-bit ECDHE_ECDSA AES suites: GCM, CBC SHA256, CBC SHA.
     */
    private static final List level128Suites =
            new ArrayList();
    /**
     * The three 256-bit ECDHE_ECDSA AES suites: GCM, CBC SHA384, CBC SHA.
     */
    private static final List level192Suites =
            new ArrayList();
    /**
     * Only the 128-bit GCM and CBC SHA256 suites, without the SHA-1 CBC variant.
     */
    private static final List strict128Suites =
            new ArrayList();
    /**
     * Only the 256-bit GCM and CBC SHA384 suites.
     */
    private static final List strict192Suites =
            new ArrayList();
    /**
     * mixed192And128Suites followed by every registered suite outside the six ECDSA level suites,
     * in registration order.
     */
    private static final List suiteB192Suites =
            new ArrayList();

    /**
     * mixed128And192Suites followed by the same remainder as suiteB192Suites.
     */
    private static final List suiteB128Suites =
            new ArrayList();
    /**
     * level128Suites first, then every other registered suite in registration order, including the
     * 256-bit ECDSA suites.
     */
    private static final List level128WithFallbackSuites =
            new ArrayList();
    /**
     * level192Suites first, then every other registered suite in registration order, including the
     * 128-bit ECDSA suites.
     */
    private static final List level192WithFallbackSuites =
            new ArrayList();

    /**
     * Holds only TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA; isEcdheEcdsaAes128CbcSuite tests
     * membership.
     */
    private static final List ecdheEcdsaAes128CbcSuites =
            new ArrayList();

    /**
     * Holds only TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA; isEcdheEcdsaAes256CbcSuite tests
     * membership.
     */
    private static final List ecdheEcdsaAes256CbcSuites =
            new ArrayList();


    /**
     * Bitmask of FLAG_BIT_1, 2, 4 and 8 selecting the protocol category lists. It is 0 for
     * NULL_SUITE and RENEGOTIATION_INFO_SUITE, so those two are filed in no category list and
     * isFlagged always returns false for them.
     */
    private final int categoryFlags;

    /**
     * Sort key for compareTo, with higher values first. The static table hands out values from
     * 0x63 down to 0x2 in registration order; the two special constants both use 0.
     */
    private final int strengthRank;

    /**
     * Cipher suite's numeric ID.
     */
    private final Integer wireId;

    /**
     * Cipher suite's two-byte code value.
     */
    private final byte[] wireCode;

    /**
     * Cipher suite name.
     */
    private final String name;

    /**
     * Key exchange used by this cipher suite.
     */
    private final KeyExchangeAlgorithm keyExchange;

    /**
     * Authentication algorithm name as passed by the static table; it is null for the anonymous
     * and PSK suites, so the DSA and RSA auth tests in matchesKeyFamily and the auth token check
     * in isDisabled skip them.
     */
    private final String authName;

    /**
     * MAC algorithm used by this cipher suite.
     */
    private final MacAlgorithm macAlgorithm;

    /**
     * Constructor flag exposed through getEnabled. It is separate from enabledSuites membership,
     * which the third argument of register decides.
     */
    private final boolean enabled;

    /**
     * True in the static table for the anonymous and PSK suites. register also collects these
     * suites in authenticatedSuites, and firstAvailable passes over them when
     * mustBeAuthenticatable is true.
     */
    private final boolean authenticated;

    /**
     * Cipher used by this cipher suite.
     */
    private final BulkCipher bulkCipher;

    /**
     * Third constructor flag; in the static table it is set for the GCM suites.
     */
    private final boolean legacy;

    /**
     * Fourth constructor flag; in the static table it is set for the ECDH, ECDHE and ECDH_anon
     * suites, whose codes start with 0xC0. containsFlagged reports whether any list member has it.
     */
    private final boolean special;

        static {

        // Constructor arguments, in order: category bits, strength rank, two-byte code, name, key
        // exchange, auth name, bulk cipher, MAC, and then the enabled, authenticated, legacy and
        // special flags. The two trailing register arguments choose fipsSuites and enabledSuites
        // membership. Every suite from here down to rank 0x46 is both FIPS and enabled.
        // Registration order also sets the order of allSuites, fipsSuites and enabledSuites, and
        // of the fallback lists built at the end of this block.
        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x63, new byte[]{ (byte)0xC0, (byte)0x2F },
                        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", KeyExchangeAlgorithm.ECDHE_RSA,
                        "RSA", BulkCipher.AES_128_GCM, MacAlgorithm.SHA256, true, false, true,
                        true),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x62, new byte[]{ (byte)0xC0, (byte)0x2B },
                        "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256", KeyExchangeAlgorithm.ECDHE_ECDSA,
                        "", BulkCipher.AES_128_GCM, MacAlgorithm.SHA256, true, false, true,
                        true),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x61, new byte[]{ (byte)0xC0, (byte)0x30 },
                        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384", KeyExchangeAlgorithm.ECDHE_RSA,
                        "RSA", BulkCipher.AES_256_GCM, MacAlgorithm.SHA384, true, false, true,
                        true),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x60, new byte[]{ (byte)0xC0, (byte)0x2C },
                        "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384", KeyExchangeAlgorithm.ECDHE_ECDSA,
                        "", BulkCipher.AES_256_GCM, MacAlgorithm.SHA384, true, false, true,
                        true),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x5F, new byte[]{ (byte)0xC0, (byte)0x27 },
                        "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256", KeyExchangeAlgorithm.ECDHE_RSA,
                        "RSA", BulkCipher.AES_128_CBC, MacAlgorithm.SHA256, true, false, false,
                        true),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x5E, new byte[]{ (byte)0xC0, (byte)0x23 },
                        "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256", KeyExchangeAlgorithm.ECDHE_ECDSA,
                        "", BulkCipher.AES_128_CBC, MacAlgorithm.SHA256, true, false, false,
                        true),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x5D, new byte[]{ (byte)0xC0, (byte)0x28 },
                        "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384", KeyExchangeAlgorithm.ECDHE_RSA,
                        "RSA", BulkCipher.AES_256_CBC, MacAlgorithm.SHA384, true, false, false,
                        true),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x5C, new byte[]{ (byte)0xC0, (byte)0x24 },
                        "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384", KeyExchangeAlgorithm.ECDHE_ECDSA,
                        "", BulkCipher.AES_256_CBC, MacAlgorithm.SHA384, true, false, false,
                        true),
                true, true);

        // Bits 8, 4 and 2 make this suite usable with TLS v1 through v1.2 but not SSL v3, so
        // suitesForVersions leaves it out for SSL_V3.
        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2,
                        0x5B, new byte[]{ (byte)0xC0, (byte)0x13 },
                        "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA", KeyExchangeAlgorithm.ECDHE_RSA,
                        "RSA", BulkCipher.AES_128_CBC, MacAlgorithm.SHA, true, false, false,
                        true),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2,
                        0x5A, new byte[]{ (byte)0xC0, (byte)0x09 },
                        "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA", KeyExchangeAlgorithm.ECDHE_ECDSA,
                        "", BulkCipher.AES_128_CBC, MacAlgorithm.SHA, true, false, false,
                        true),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2,
                        0x59, new byte[]{ (byte)0xC0, (byte)0x14 },
                        "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA", KeyExchangeAlgorithm.ECDHE_RSA,
                        "RSA", BulkCipher.AES_256_CBC, MacAlgorithm.SHA, true, false, false,
                        true),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2,
                        0x58, new byte[]{ (byte)0xC0, (byte)0x0A },
                        "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA", KeyExchangeAlgorithm.ECDHE_ECDSA,
                        "", BulkCipher.AES_256_CBC, MacAlgorithm.SHA, true, false, false,
                        true),
                true, true);

        // The DHE suites pass false as the special flag, unlike the ECDHE ones above, so
        // containsFlagged does not count them.
        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x57, new byte[]{ (byte)0x00, (byte)0x9E },
                        "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256", KeyExchangeAlgorithm.DHE_RSA,
                        "RSA", BulkCipher.AES_128_GCM, MacAlgorithm.SHA256, true, false, true,
                        false),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x56, new byte[]{ (byte)0x00, (byte)0xA2 },
                        "TLS_DHE_DSS_WITH_AES_128_GCM_SHA256", KeyExchangeAlgorithm.DHE_DSS,
                        "DSA", BulkCipher.AES_128_GCM, MacAlgorithm.SHA256, true, false, true,
                        false),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x55, new byte[]{ (byte)0x00, (byte)0x9F },
                        "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384", KeyExchangeAlgorithm.DHE_RSA,
                        "RSA", BulkCipher.AES_256_GCM, MacAlgorithm.SHA384, true, false, true,
                        false),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x54, new byte[]{ (byte)0x00, (byte)0xA3 },
                        "TLS_DHE_DSS_WITH_AES_256_GCM_SHA384", KeyExchangeAlgorithm.DHE_DSS,
                        "DSA", BulkCipher.AES_256_GCM, MacAlgorithm.SHA384, true, false, true,
                        false),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x53, new byte[]{ (byte)0x00, (byte)0x67 },
                        "TLS_DHE_RSA_WITH_AES_128_CBC_SHA256", KeyExchangeAlgorithm.DHE_RSA,
                        "RSA", BulkCipher.AES_128_CBC, MacAlgorithm.SHA256, true, false, false,
                        false),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x52, new byte[]{ (byte)0x00, (byte)0x40 },
                        "TLS_DHE_DSS_WITH_AES_128_CBC_SHA256", KeyExchangeAlgorithm.DHE_DSS,
                        "DSA", BulkCipher.AES_128_CBC, MacAlgorithm.SHA256, true, false, false,
                        false),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x51, new byte[]{ (byte)0x00, (byte)0x6b },
                        "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256", KeyExchangeAlgorithm.DHE_RSA,
                        "RSA", BulkCipher.AES_256_CBC, MacAlgorithm.SHA256, true, false, false,
                        false),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x50, new byte[]{ (byte)0x00, (byte)0x6a },
                        "TLS_DHE_DSS_WITH_AES_256_CBC_SHA256", KeyExchangeAlgorithm.DHE_DSS,
                        "DSA", BulkCipher.AES_256_CBC, MacAlgorithm.SHA256, true, false, false,
                        false),
                true, true);

        // Adding FLAG_BIT_1 files this DHE suite in the SSL v3 list as well, while the ECDHE SHA-1
        // suites above are not.
        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_1 |
                        FLAG_BIT_2,
                        0x4F, new byte[]{ (byte)0x00, (byte)0x33 },
                        "TLS_DHE_RSA_WITH_AES_128_CBC_SHA", KeyExchangeAlgorithm.DHE_RSA,
                        "RSA", BulkCipher.AES_128_CBC, MacAlgorithm.SHA, true, false, false,
                        false),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_1 |
                        FLAG_BIT_2,
                        0x4E, new byte[]{ (byte)0x00, (byte)0x32 },
                        "TLS_DHE_DSS_WITH_AES_128_CBC_SHA", KeyExchangeAlgorithm.DHE_DSS,
                        "DSA", BulkCipher.AES_128_CBC, MacAlgorithm.SHA, true, false, false,
                        false),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_1 |
                        FLAG_BIT_2,
                        0x4D, new byte[]{ (byte)0x00, (byte)0x39 },
                        "TLS_DHE_RSA_WITH_AES_256_CBC_SHA", KeyExchangeAlgorithm.DHE_RSA,
                        "RSA", BulkCipher.AES_256_CBC, MacAlgorithm.SHA, true, false, false,
                        false),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_1 |
                        FLAG_BIT_2,
                        0x4C, new byte[]{ (byte)0x00, (byte)0x38 },
                        "TLS_DHE_DSS_WITH_AES_256_CBC_SHA", KeyExchangeAlgorithm.DHE_DSS,
                        "DSA", BulkCipher.AES_256_CBC, MacAlgorithm.SHA, true, false, false,
                        false),
                true, true);

        // The plain RSA key-exchange suites pass false as the enabled flag, while the ECDHE and
        // DHE suites above pass true.
        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x4B, new byte[]{ (byte)0x00, (byte)0x9C },
                        "TLS_RSA_WITH_AES_128_GCM_SHA256", KeyExchangeAlgorithm.RSA,
                        "RSA", BulkCipher.AES_128_GCM, MacAlgorithm.SHA256, false, false, true,
                        false),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x4A, new byte[]{ (byte)0x00, (byte)0x9D },
                        "TLS_RSA_WITH_AES_256_GCM_SHA384", KeyExchangeAlgorithm.RSA,
                        "RSA", BulkCipher.AES_256_GCM, MacAlgorithm.SHA384, false, false, true,
                        false),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x49, new byte[]{ (byte)0x00, (byte)0x3C },
                        "TLS_RSA_WITH_AES_128_CBC_SHA256", KeyExchangeAlgorithm.RSA,
                        "RSA", BulkCipher.AES_128_CBC, MacAlgorithm.SHA256, false, false, false,
                        false),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8,
                        0x48, new byte[]{ (byte)0x00, (byte)0x3D },
                        "TLS_RSA_WITH_AES_256_CBC_SHA256", KeyExchangeAlgorithm.RSA,
                        "RSA", BulkCipher.AES_256_CBC, MacAlgorithm.SHA256, false, false, false,
                        false),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_1 |
                        FLAG_BIT_2,
                        0x47, new byte[]{ (byte)0x00, (byte)0x2F },
                        "TLS_RSA_WITH_AES_128_CBC_SHA", KeyExchangeAlgorithm.RSA,
                        "RSA", BulkCipher.AES_128_CBC, MacAlgorithm.SHA, false, false, false,
                        false),
                true, true);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_1 |
                        FLAG_BIT_2,
                        0x46, new byte[]{ (byte)0x00, (byte)0x35 },
                        "TLS_RSA_WITH_AES_256_CBC_SHA", KeyExchangeAlgorithm.RSA,
                        "RSA", BulkCipher.AES_256_CBC, MacAlgorithm.SHA, false, false, false,
                        false),
                true, true);

        // From here the fixed ECDH and DH suites register as FIPS but not enabled.
        // getSupportedSuites therefore drops them through its enabledSuites filter, although
        // getSuitesFor in FIPS mode still returns them.
        register(new CipherSuiteInfo(FLAG_BIT_8, 0x45,
                new byte[]{ (byte)0xC0, (byte)0x31 },
                "TLS_ECDH_RSA_WITH_AES_128_GCM_SHA256", KeyExchangeAlgorithm.ECDH_RSA, "RSA",
                BulkCipher.AES_128_GCM, MacAlgorithm.SHA256, false, false, true, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x44,
                new byte[]{ (byte)0xC0, (byte)0x2D },
                "TLS_ECDH_ECDSA_WITH_AES_128_GCM_SHA256", KeyExchangeAlgorithm.ECDH_ECDSA, "",
                BulkCipher.AES_128_GCM, MacAlgorithm.SHA256, false, false, true, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x43,
                new byte[]{ (byte)0xC0, (byte)0x32 },
                "TLS_ECDH_RSA_WITH_AES_256_GCM_SHA384", KeyExchangeAlgorithm.ECDH_RSA, "RSA",
                BulkCipher.AES_256_GCM, MacAlgorithm.SHA384, false, false, true, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x42,
                new byte[]{ (byte)0xC0, (byte)0x2E },
                "TLS_ECDH_ECDSA_WITH_AES_256_GCM_SHA384", KeyExchangeAlgorithm.ECDH_ECDSA, "",
                BulkCipher.AES_256_GCM, MacAlgorithm.SHA384, false, false, true, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x41,
                new byte[]{ (byte)0xC0, (byte)0x29 },
                "TLS_ECDH_RSA_WITH_AES_128_CBC_SHA256", KeyExchangeAlgorithm.ECDH_RSA, "RSA",
                BulkCipher.AES_128_CBC, MacAlgorithm.SHA256, false, false, false, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x40,
                new byte[]{ (byte)0xC0, (byte)0x25 },
                "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA256", KeyExchangeAlgorithm.ECDH_ECDSA, "",
                BulkCipher.AES_128_CBC, MacAlgorithm.SHA256, false, false, false, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x3F,
                new byte[]{ (byte)0xC0, (byte)0x2A },
                "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA384", KeyExchangeAlgorithm.ECDH_RSA, "RSA",
                BulkCipher.AES_256_CBC, MacAlgorithm.SHA384, false, false, false, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x3E,
                new byte[]{ (byte)0xC0, (byte)0x26 },
                "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384", KeyExchangeAlgorithm.ECDH_ECDSA, "",
                BulkCipher.AES_256_CBC, MacAlgorithm.SHA384, false, false, false, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x3D,
                new byte[]{ (byte)0xC0, (byte)0x0E },
                "TLS_ECDH_RSA_WITH_AES_128_CBC_SHA", KeyExchangeAlgorithm.ECDH_RSA, "RSA",
                BulkCipher.AES_128_CBC, MacAlgorithm.SHA, false, false, false, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x3C,
                new byte[]{ (byte)0xC0, (byte)0x04 },
                "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA", KeyExchangeAlgorithm.ECDH_ECDSA, "",
                BulkCipher.AES_128_CBC, MacAlgorithm.SHA, false, false, false, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x3B,
                new byte[]{ (byte)0xC0, (byte)0x0F },
                "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA", KeyExchangeAlgorithm.ECDH_RSA,
                "RSA", BulkCipher.AES_256_CBC, MacAlgorithm.SHA, false, false, false,
                true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x3A,
                new byte[]{ (byte)0xC0, (byte)0x05 },
                "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA", KeyExchangeAlgorithm.ECDH_ECDSA, "",
                BulkCipher.AES_256_CBC, MacAlgorithm.SHA, false, false, false, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x39,
                new byte[]{ (byte)0x00, (byte)0xA0 },
                "TLS_DH_RSA_WITH_AES_128_GCM_SHA256", KeyExchangeAlgorithm.DH_RSA, "RSA",
                BulkCipher.AES_128_GCM, MacAlgorithm.SHA256, false, false, true, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x38,
                new byte[]{ (byte)0x00, (byte)0xA4 },
                "TLS_DH_DSS_WITH_AES_128_GCM_SHA256", KeyExchangeAlgorithm.DH_DSS, "DSA",
                BulkCipher.AES_128_GCM, MacAlgorithm.SHA256, false, false, true, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x37,
                new byte[]{ (byte)0x00, (byte)0xA1 },
                "TLS_DH_RSA_WITH_AES_256_GCM_SHA384", KeyExchangeAlgorithm.DH_RSA, "RSA",
                BulkCipher.AES_256_GCM, MacAlgorithm.SHA384, false, false, true, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x36,
                new byte[]{ (byte)0x00, (byte)0xA5 },
                "TLS_DH_DSS_WITH_AES_256_GCM_SHA384", KeyExchangeAlgorithm.DH_DSS, "DSA",
                BulkCipher.AES_256_GCM, MacAlgorithm.SHA384, false, false, true, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x35,
                new byte[]{ (byte)0x00, (byte)0x3F },
                "TLS_DH_RSA_WITH_AES_128_CBC_SHA256", KeyExchangeAlgorithm.DH_RSA, "RSA",
                BulkCipher.AES_128_CBC, MacAlgorithm.SHA256, false, false, false, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x34,
                new byte[]{ (byte)0x00, (byte)0x3E },
                "TLS_DH_DSS_WITH_AES_128_CBC_SHA256", KeyExchangeAlgorithm.DH_DSS, "DSA",
                BulkCipher.AES_128_CBC, MacAlgorithm.SHA256, false, false, false, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x33,
                new byte[]{ (byte)0x00, (byte)0x69 },
                "TLS_DH_RSA_WITH_AES_256_CBC_SHA256", KeyExchangeAlgorithm.DH_RSA, "RSA",
                BulkCipher.AES_256_CBC, MacAlgorithm.SHA256, false, false, false, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x32,
                new byte[]{ (byte)0x00, (byte)0x68 },
                "TLS_DH_DSS_WITH_AES_256_CBC_SHA256", KeyExchangeAlgorithm.DH_DSS, "DSA",
                BulkCipher.AES_256_CBC, MacAlgorithm.SHA256, false, false, false, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2 | FLAG_BIT_1, 0x31,
                new byte[]{ (byte)0x00, (byte)0x31 }, "TLS_DH_RSA_WITH_AES_128_CBC_SHA",
                KeyExchangeAlgorithm.DH_RSA, "RSA", BulkCipher.AES_128_CBC, MacAlgorithm.SHA, false, false,
                false, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2 | FLAG_BIT_1, 0x30,
                new byte[]{ (byte)0x00, (byte)0x30 }, "TLS_DH_DSS_WITH_AES_128_CBC_SHA",
                KeyExchangeAlgorithm.DH_DSS, "DSA", BulkCipher.AES_128_CBC, MacAlgorithm.SHA, false, false,
                false, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2 | FLAG_BIT_1, 0x2F,
                new byte[]{ (byte)0x00, (byte)0x37 }, "TLS_DH_RSA_WITH_AES_256_CBC_SHA",
                KeyExchangeAlgorithm.DH_RSA, "RSA", BulkCipher.AES_256_CBC, MacAlgorithm.SHA, false, false,
                false, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2 | FLAG_BIT_1, 0x2E,
                new byte[]{ (byte)0x00, (byte)0x36 }, "TLS_DH_DSS_WITH_AES_256_CBC_SHA",
                KeyExchangeAlgorithm.DH_DSS, "DSA", BulkCipher.AES_256_CBC, MacAlgorithm.SHA, false, false,
                false, false),
                true, false);

        // 3DES suites
        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x2D,
                new byte[]{ (byte)0xC0, (byte)0x12 },
                "TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA", KeyExchangeAlgorithm.ECDHE_RSA,
                "RSA", BulkCipher.DES_EDE_CBC, MacAlgorithm.SHA, true, false, false, true),
                true, false);

        // The 3DES suites are also FIPS but not enabled; the ECDHE ones lack FLAG_BIT_1 and the
        // DHE and RSA ones below have it.
        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x2C,
                new byte[]{ (byte)0xC0, (byte)0x08 }, "TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA",
                KeyExchangeAlgorithm.ECDHE_ECDSA, "", BulkCipher.DES_EDE_CBC, MacAlgorithm.SHA, true, false,
                false, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2 | FLAG_BIT_1, 0x2B,
                new byte[]{ (byte)0x00, (byte)0x16 },
                "SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA", KeyExchangeAlgorithm.DHE_RSA,
                "RSA", BulkCipher.DES_EDE_CBC,
                MacAlgorithm.SHA, true, false, false, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2 | FLAG_BIT_1, 0x2A,
                new byte[]{0x00, 0x13 }, "",
                KeyExchangeAlgorithm.DHE_DSS, "DSA", BulkCipher.DES_EDE_CBC,
                MacAlgorithm.SHA, true, false, false, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2 | FLAG_BIT_1, 0x29,
                new byte[]{ (byte)0x00, (byte)0x0A },
                "SSL_RSA_WITH_3DES_EDE_CBC_SHA", KeyExchangeAlgorithm.RSA,
                "RSA", BulkCipher.DES_EDE_CBC, MacAlgorithm.SHA, false, false, false,
                false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x28,
                new byte[]{ (byte)0xC0, (byte)0x0D },
                "TLS_ECDH_RSA_WITH_3DES_EDE_CBC_SHA", KeyExchangeAlgorithm.ECDH_RSA,
                "RSA", BulkCipher.DES_EDE_CBC, MacAlgorithm.SHA, false, false, false,
                true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x27,
                new byte[]{ (byte)0xC0, (byte)0x03 }, "",
                KeyExchangeAlgorithm.ECDH_ECDSA, "", BulkCipher.DES_EDE_CBC, MacAlgorithm.SHA, false,
                false, false, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2 | FLAG_BIT_1, 0x26,
                new byte[]{ (byte)0x00, (byte)0x10 },
                "SSL_DH_RSA_WITH_3DES_EDE_CBC_SHA", KeyExchangeAlgorithm.DH_RSA,
                "RSA", BulkCipher.DES_EDE_CBC, MacAlgorithm.SHA, false, false, false,
                false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2 | FLAG_BIT_1, 0x25,
                new byte[]{ (byte)0x00, (byte)0x0D }, "",
                KeyExchangeAlgorithm.DH_DSS, "DSA", BulkCipher.DES_EDE_CBC, MacAlgorithm.SHA,
                false, false, false, false),
                true, false);

        // DES suites
        register(new CipherSuiteInfo(FLAG_BIT_1 | FLAG_BIT_2, 0x24,
                new byte[]{ (byte)0x00, (byte)0x15 },
                "SSL_DHE_RSA_WITH_DES_CBC_SHA", KeyExchangeAlgorithm.DHE_RSA,
                "RSA", BulkCipher.DES_CBC, MacAlgorithm.SHA, true,
                false, false, false),
                false, false);

        // The DES suites register with false and false, so they are in allSuites only. Their bits
        // 1 and 2 limit them to SSL v3 and TLS v1.
        register(new CipherSuiteInfo(FLAG_BIT_1 | FLAG_BIT_2, 0x23,
                new byte[]{ (byte)0x00, (byte)0x12 },
                "SSL_DHE_DSS_WITH_DES_CBC_SHA", KeyExchangeAlgorithm.DHE_DSS,
                "DSA", BulkCipher.DES_CBC,
                MacAlgorithm.SHA, true,
                false, false, false),
                false, false);

        register(new CipherSuiteInfo(FLAG_BIT_1 | FLAG_BIT_2, 0x22,
                new byte[]{ (byte)0x00, (byte)0x09 },
                "SSL_RSA_WITH_DES_CBC_SHA", KeyExchangeAlgorithm.RSA,
                "RSA", BulkCipher.DES_CBC,
                MacAlgorithm.SHA, false,
                false, false, false),
                false, false);

        register(new CipherSuiteInfo(FLAG_BIT_1 | FLAG_BIT_2, 0x21,
                new byte[]{ (byte)0x00, (byte)0x0F },
                "SSL_DH_RSA_WITH_DES_CBC_SHA", KeyExchangeAlgorithm.DH_RSA,
                "RSA", BulkCipher.DES_CBC,
                MacAlgorithm.SHA, false,
                false, false, false),
                false, false);

        register(new CipherSuiteInfo(FLAG_BIT_1 | FLAG_BIT_2, 0x20,
                new byte[]{ (byte)0x00, (byte)0x0C },
                "SSL_DH_DSS_WITH_DES_CBC_SHA", KeyExchangeAlgorithm.DH_DSS,
                "DSA", BulkCipher.DES_CBC,
                MacAlgorithm.SHA, false,
                false, false, false),
                false, false);

        // ECDH_anon suites pass a null auth name and true for the authenticated flag, so register
        // also adds them to authenticatedSuites.
        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x1F,
                new byte[]{ (byte)0xC0, (byte)0x18 },
                "TLS_ECDH_anon_WITH_AES_128_CBC_SHA", KeyExchangeAlgorithm.ECDH_ANON,
                null, BulkCipher.AES_128_CBC, MacAlgorithm.SHA, false,
                true, false, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x1E,
                new byte[]{ (byte)0xC0, (byte)0x19 },
                "TLS_ECDH_anon_WITH_AES_256_CBC_SHA", KeyExchangeAlgorithm.ECDH_ANON,
                null, BulkCipher.AES_256_CBC, MacAlgorithm.SHA, false,
                true, false, true),
                true, false);

        // Anonymous DH methods
        register(new CipherSuiteInfo(FLAG_BIT_8, 0x1D,
                new byte[]{ (byte)0x00, (byte)0xA6 },
                "TLS_DH_anon_WITH_AES_128_GCM_SHA256", KeyExchangeAlgorithm.DH_ANON,
                null, BulkCipher.AES_128_GCM, MacAlgorithm.SHA256, false,
                true, true, false),
                true, false);

        // Anonymous DH GCM suites carry only FLAG_BIT_8 and are listed for TLS v1.2 alone.
        register(new CipherSuiteInfo(FLAG_BIT_8, 0x1C,
                new byte[]{ (byte)0x00, (byte)0xA7 },
                "TLS_DH_anon_WITH_AES_256_GCM_SHA384", KeyExchangeAlgorithm.DH_ANON,
                null, BulkCipher.AES_256_GCM, MacAlgorithm.SHA384, false,
                true, true, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x1B,
                new byte[]{ (byte)0x00, (byte)0x6C },
                "TLS_DH_anon_WITH_AES_128_CBC_SHA256", KeyExchangeAlgorithm.DH_ANON,
                null, BulkCipher.AES_128_CBC, MacAlgorithm.SHA256, false,
                true, false, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8, 0x1A,
                new byte[]{ (byte)0x00, (byte)0x6D },
                "TLS_DH_anon_WITH_AES_256_CBC_SHA256", KeyExchangeAlgorithm.DH_ANON,
                null, BulkCipher.AES_256_CBC, MacAlgorithm.SHA256, false,
                true, false, false),
                true, false);

        // The anonymous SHA-1 CBC suites also carry FLAG_BIT_1, so they are filed for SSL v3 as
        // well.
        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_1 | FLAG_BIT_2, 0x19,
                new byte[]{ (byte)0x00, (byte)0x34 },
                "TLS_DH_anon_WITH_AES_128_CBC_SHA", KeyExchangeAlgorithm.DH_ANON,
                null, BulkCipher.AES_128_CBC, MacAlgorithm.SHA, false,
                true, false, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_1 | FLAG_BIT_2, 0x18,
                new byte[]{ (byte)0x00, (byte)0x3A },
                "TLS_DH_anon_WITH_AES_256_CBC_SHA", KeyExchangeAlgorithm.DH_ANON,
                null, BulkCipher.AES_256_CBC, MacAlgorithm.SHA, false,
                true, false, false),
                true, false);

        // PSK methods
        register(new CipherSuiteInfo(FLAG_BIT_8, 0x17,
                new byte[]{ (byte)0x00, (byte)0xA8 },
                "TLS_PSK_WITH_AES_128_GCM_SHA256", KeyExchangeAlgorithm.PSK,
                null, BulkCipher.AES_128_GCM, MacAlgorithm.SHA256, false,
                true, true, false),
                true, false);

        // PSK suites, like the anonymous ones, have a null auth name and the authenticated flag
        // set.
        register(new CipherSuiteInfo(FLAG_BIT_8, 0x16,
                new byte[]{ (byte)0x00, (byte)0xA9 },
                "TLS_PSK_WITH_AES_256_GCM_SHA384", KeyExchangeAlgorithm.PSK,
                null, BulkCipher.AES_256_GCM, MacAlgorithm.SHA384, false,
                true, true, false),
                true, false);

        // The only PSK CBC suite in the table; it is listed for TLS v1, v1.1 and v1.2.
        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x15,
                new byte[]{ (byte)0x00, (byte)0x8D },
                "TLS_PSK_WITH_AES_256_CBC_SHA", KeyExchangeAlgorithm.PSK,
                null, BulkCipher.AES_256_CBC, MacAlgorithm.SHA, false,
                true, false, false),
                true, false);

        // Anonymous 3DES and DES methods
        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x14,
                new byte[]{ (byte)0xC0, (byte)0x17 },
                "TLS_ECDH_anon_WITH_3DES_EDE_CBC_SHA", KeyExchangeAlgorithm.ECDH_ANON,
                null, BulkCipher.DES_EDE_CBC, MacAlgorithm.SHA, false, true,
                false, true),
                true, false);

        // Anonymous 3DES is registered as FIPS but not enabled, for all four protocol categories.
        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2 | FLAG_BIT_1, 0x13,
                new byte[]{ (byte)0x00, (byte)0x1B },
                "SSL_DH_anon_WITH_3DES_EDE_CBC_SHA", KeyExchangeAlgorithm.DH_ANON,
                null, BulkCipher.DES_EDE_CBC, MacAlgorithm.SHA, false,
                true, false, false),
                true, false);

        // Anonymous DES is neither FIPS nor enabled and is limited to SSL v3 and TLS v1.
        register(new CipherSuiteInfo(FLAG_BIT_1 | FLAG_BIT_2, 0x12,
                new byte[]{ (byte)0x00, (byte)0x1A },
                "SSL_DH_anon_WITH_DES_CBC_SHA", KeyExchangeAlgorithm.DH_ANON,
                null, BulkCipher.DES_CBC, MacAlgorithm.SHA, false,
                true, false, false),
                false, false);

        // Arcfour suites
        register(new CipherSuiteInfo(FLAG_BIT_2, 0x11,
                new byte[]{ (byte)0xC0, (byte)0x11 },
                "TLS_ECDHE_RSA_WITH_RC4_128_SHA", KeyExchangeAlgorithm.ECDHE_RSA,
                "RSA", BulkCipher.RC4_128, MacAlgorithm.SHA, true,
                false, false, true),
                false, false);

        // The ECDHE RC4 suites carry only FLAG_BIT_2, so only a TLS v1 request lists them.
        register(new CipherSuiteInfo(FLAG_BIT_2, 0x10, new byte[]{ (byte)0xC0,
                (byte)0x07 }, "TLS_ECDHE_ECDSA_WITH_RC4_128_SHA", KeyExchangeAlgorithm.ECDHE_ECDSA,
                "", BulkCipher.RC4_128, MacAlgorithm.SHA, true, false, false, true),
                false, false);

        // RSA with RC4 and SHA-1 is filed for SSL v3 and TLS v1, neither FIPS nor enabled.
        register(new CipherSuiteInfo(FLAG_BIT_1 | FLAG_BIT_2, 0xF,
                new byte[]{ (byte)0x00, (byte)0x05 },
                "SSL_RSA_WITH_RC4_128_SHA", KeyExchangeAlgorithm.RSA,
                "RSA", BulkCipher.RC4_128, MacAlgorithm.SHA, false,
                false, false, false),
                false, false);

        // RSA key exchange with an MD5 MAC: both the constructor and register drop this suite
        // unless ConfigFlags.allowsMd5Rsa() is true.
        register(new CipherSuiteInfo(FLAG_BIT_1 | FLAG_BIT_2, 0xE,
                new byte[]{ (byte)0x00, (byte)0x04 },
                "SSL_RSA_WITH_RC4_128_MD5", KeyExchangeAlgorithm.RSA,
                "RSA", BulkCipher.RC4_128, MacAlgorithm.MD5, false,
                false, false, false),
                false, false);

        register(new CipherSuiteInfo(FLAG_BIT_2, 0xD, new byte[]{ (byte)0xC0,
                (byte)0x0C }, "TLS_ECDH_RSA_WITH_RC4_128_SHA", KeyExchangeAlgorithm.ECDH_RSA,
                "RSA", BulkCipher.RC4_128, MacAlgorithm.SHA, false, false, false, true),
                false, false);

        register(new CipherSuiteInfo(FLAG_BIT_2, 0xC, new byte[]{ (byte)0xC0,
                (byte)0x02 }, "",
                KeyExchangeAlgorithm.ECDH_ECDSA, "", BulkCipher.RC4_128, MacAlgorithm.SHA, false,
                false, false, true),
                false, false);

        register(new CipherSuiteInfo(FLAG_BIT_2, 0xB,
                new byte[]{ (byte)0xC0, (byte)0x16 },
                "TLS_ECDH_anon_WITH_RC4_128_SHA", KeyExchangeAlgorithm.ECDH_ANON,
                null, BulkCipher.RC4_128, MacAlgorithm.SHA, false,
                true, false, true),
                false, false);

        // The MD5 gate requires RSA key exchange, so this DH_anon MD5 suite is still subject only
        // to the normal disabled and range checks.
        register(new CipherSuiteInfo(FLAG_BIT_1 | FLAG_BIT_2, 0xA,
                new byte[]{ (byte)0x00, (byte)0x18 },
                "SSL_DH_anon_WITH_RC4_128_MD5", KeyExchangeAlgorithm.DH_ANON,
                null, BulkCipher.RC4_128, MacAlgorithm.MD5, false,
                true, false, false),
                false, false);

        // Null ciphers
        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x9,
                new byte[]{ (byte)0xC0, (byte)0x10 },
                "TLS_ECDHE_RSA_WITH_NULL_SHA", KeyExchangeAlgorithm.ECDHE_RSA,
                "RSA", BulkCipher.NULL, MacAlgorithm.SHA, true,
                false, false, true),
                true, false);

        // Null bulk cipher with a SHA-1 MAC, registered as FIPS but not enabled.
        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x8, new byte[]{ (byte)0xC0,
                (byte)0x06 }, "TLS_ECDHE_ECDSA_WITH_NULL_SHA", KeyExchangeAlgorithm.ECDHE_ECDSA,
                "", BulkCipher.NULL, MacAlgorithm.SHA, true, false, false, true),
                true, false);

        // The SHA256 null-cipher suite carries only FLAG_BIT_8, so it is listed for TLS v1.2
        // alone.
        register(new CipherSuiteInfo(FLAG_BIT_8, 0x7,
                new byte[]{ (byte)0x00, (byte)0x3B },
                "TLS_RSA_WITH_NULL_SHA256", KeyExchangeAlgorithm.RSA,
                "RSA", BulkCipher.NULL, MacAlgorithm.SHA256, false,
                false, false, false),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2 | FLAG_BIT_1, 0x6,
                new byte[]{ (byte)0x00, (byte)0x02 },
                "SSL_RSA_WITH_NULL_SHA", KeyExchangeAlgorithm.RSA,
                "RSA", BulkCipher.NULL, MacAlgorithm.SHA, false,
                false, false, false),
                true, false);

        // RSA with an MD5 MAC, so the MD5 gate applies. Bits 1, 2 and 4 without 8 mean a TLS v1.2
        // request does not list it.
        register(new CipherSuiteInfo(FLAG_BIT_1 | FLAG_BIT_2 | FLAG_BIT_4, 0x5,
                new byte[]{ (byte)0x00, (byte)0x01 },
                "SSL_RSA_WITH_NULL_MD5", KeyExchangeAlgorithm.RSA,
                "RSA", BulkCipher.NULL, MacAlgorithm.MD5, false,
                false, false, false),
                false, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x4, new byte[]{ (byte)0xC0,
                (byte)0x0B }, "TLS_ECDH_RSA_WITH_NULL_SHA", KeyExchangeAlgorithm.ECDH_RSA,
                "RSA", BulkCipher.NULL, MacAlgorithm.SHA, false, false, false, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x3, new byte[]{ (byte)0xC0,
                (byte)0x01 }, "TLS_ECDH_ECDSA_WITH_NULL_SHA",
                KeyExchangeAlgorithm.ECDH_ECDSA, "", BulkCipher.NULL, MacAlgorithm.SHA, false,
                false, false, true),
                true, false);

        register(new CipherSuiteInfo(FLAG_BIT_8 | FLAG_BIT_4 | FLAG_BIT_2, 0x2, new byte[]{ (byte)0xC0,
                (byte)0x15 }, "TLS_ECDH_anon_WITH_NULL_SHA",
                KeyExchangeAlgorithm.ECDH_ANON, null, BulkCipher.NULL, MacAlgorithm.SHA, false,
                true, false, true),
                true, false);

        // NULL_SUITE was already constructed with category bits 0. Registering it puts it into
        // allSuites and both lookup maps, but into neither fipsSuites nor enabledSuites.
        register(NULL_SUITE, false, false);

        // Registered last, so it ends up last in allSuites and therefore in the tail of every
        // fallback list built below.
        register(RENEGOTIATION_INFO_SUITE, false, false);

        // Suite B lists
        CipherSuiteInfo ecdsaAes256Gcm = forName("TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384");
        // These lookups must come after all registration because forName reads suitesByName. A
        // suite that configuration filtered out has no entry, so forName returns null and that
        // null is added to the lists below.
        CipherSuiteInfo ecdsaAes256Sha384 = forName("TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384");
        CipherSuiteInfo ecdsaAes128Gcm = forName("TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256");
        CipherSuiteInfo ecdsaAes128Sha256 = forName("TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256");
        CipherSuiteInfo ecdsaAes256Sha = forName("TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA");
        CipherSuiteInfo ecdsaAes128Sha = forName("TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA");

        // Single-entry lists behind the isEcdheEcdsaAes*CbcSuite membership tests.
        ecdheEcdsaAes256CbcSuites.add(ecdsaAes256Sha);
        ecdheEcdsaAes128CbcSuites.add(ecdsaAes128Sha);

        // These arrays fix the exact order that checkSuiteB requires; List.equals compares
        // position by position.
        CipherSuiteInfo[] strict192And128Array = { ecdsaAes256Gcm, ecdsaAes256Sha384,
                ecdsaAes128Gcm, ecdsaAes128Sha256 };
        CipherSuiteInfo[] strict128And192Array = { ecdsaAes128Gcm, ecdsaAes128Sha256,
                ecdsaAes256Gcm, ecdsaAes256Sha384 };
        CipherSuiteInfo[] strict128Array = { ecdsaAes128Gcm, ecdsaAes128Sha256 };
        CipherSuiteInfo[] strict192Array = { ecdsaAes256Gcm, ecdsaAes256Sha384 };
        CipherSuiteInfo[] mixed128And192Array = { ecdsaAes128Gcm, ecdsaAes128Sha256, ecdsaAes128Sha,
                ecdsaAes256Gcm, ecdsaAes256Sha384, ecdsaAes256Sha };
        CipherSuiteInfo[] mixed192And128Array = { ecdsaAes256Gcm, ecdsaAes256Sha384, ecdsaAes256Sha,
                ecdsaAes128Gcm, ecdsaAes128Sha256, ecdsaAes128Sha };
        CipherSuiteInfo[] level128Array = { ecdsaAes128Gcm, ecdsaAes128Sha256, ecdsaAes128Sha };
        CipherSuiteInfo[] level192Array = { ecdsaAes256Gcm, ecdsaAes256Sha384, ecdsaAes256Sha };

        // The arrays are copied into the static lists, which the accessors hand back without
        // further copying.
        strict192And128Suites.addAll(Arrays.asList(strict192And128Array));
        strict128And192Suites.addAll(Arrays.asList(strict128And192Array));
        strict128Suites.addAll(Arrays.asList(strict128Array));
        strict192Suites.addAll(Arrays.asList(strict192Array));
        mixed128And192Suites.addAll(Arrays.asList(mixed128And192Array));
        mixed192And128Suites.addAll(Arrays.asList(mixed192And128Array));
        level128Suites.addAll(Arrays.asList(level128Array));
        level192Suites.addAll(Arrays.asList(level192Array));

        // Builds level128WithFallbackSuites as level128Suites followed by allSuites minus those
        // three. removeAll matches by wire id and keeps registration order, so the result starts
        // with the three ECDSA 128-bit suites, followed by TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256
        // and the remaining suites.
        List notLevel128Suites = new ArrayList(allSuites);
        level128WithFallbackSuites.addAll(level128Suites);
        notLevel128Suites.removeAll(level128Suites);
        level128WithFallbackSuites.addAll(notLevel128Suites);

        // Builds level192WithFallbackSuites the same way, using the 256-bit trio.
        level192WithFallbackSuites.addAll(level192Suites);
        List tempSuiteBList = new ArrayList(allSuites);
        tempSuiteBList.removeAll(level192Suites);
        level192WithFallbackSuites.addAll(tempSuiteBList);
        // tempSuiteBList has already been added to level192WithFallbackSuites above; this second
        // removal then leaves every registered suite except the six ECDSA level suites.
        tempSuiteBList.removeAll(level128Suites);

        // suiteB192Suites is the six mixed suites, 256-bit first, followed by that remainder.
        suiteB192Suites.addAll(mixed192And128Suites);
        suiteB192Suites.addAll(tempSuiteBList);

        // suiteB128Suites is the six mixed suites, 128-bit first, followed by the same remainder.
        suiteB128Suites.addAll(mixed128And192Suites);
        suiteB128Suites.addAll(tempSuiteBList);
    }

    /**
     * Unions the category lists of the requested versions, matching each element by reference
     * against the four ProtocolVersion constants. The HashSet drops suites that appear in several
     * categories, since equality is by wire id, and sorting then orders the result by descending
     * strengthRank. For example, [TLS_V1, TLS_V1_2] yields TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256
     * (rank 0x63) first. An empty or unrecognized input yields an empty list.
     */
    public static List suitesForVersions(List protocolVersions) {
        Set unorderedCiphers = new HashSet(INITIAL_CAPACITY);
        Iterator it = protocolVersions.iterator();
        while (it.hasNext()) {
            Object protocolVersion = it.next();
            List ciphersForVersion = null;
            // Reference comparison: only the exact ProtocolVersion constants match, not equal
            // copies of them.
            if (protocolVersion == ProtocolVersion.SSL_V3) {
                ciphersForVersion = categoryOneSuites;
            } else if (protocolVersion == ProtocolVersion.TLS_V1) {
                ciphersForVersion = categoryTwoSuites;
            } else if (protocolVersion == ProtocolVersion.TLS_V1_1) {
                ciphersForVersion = categoryThreeSuites;
            } else if (protocolVersion == ProtocolVersion.TLS_V1_2) {
                ciphersForVersion = categoryFourSuites;
            } else {
                // Elements that are not one of the four versions, including null, are skipped
                // instead of failing.
                continue;
            }
            unorderedCiphers.addAll(ciphersForVersion);
        }
        List orderedCiphers = new ArrayList(unorderedCiphers);
        // HashSet iteration order is unspecified, so this sort is what makes the returned order
        // deterministic.
        Collections.sort(orderedCiphers);
        return orderedCiphers;
    }

    /**
     * Returns the MAC size of the cipher suite.
     *
     * @return the MAC size
     */
    public int getMacSize() {
        // The null suites use MacAlgorithm.NULL, so whatever size that constant reports is
        // returned for them.
        return macAlgorithm.getSize();
    }


    /**
     * Returns the block size for this cipher suite.
     *
     * @return block size
     */
    public int getBlockSize() {
        return bulkCipher.getBlockSize();
    }

    /**
     * Returns the name of the cipher suite.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the key size of the given key family that matches the bulk
     * cipher strength of this suite, or <tt>0</tt> if the strength is below
     * the first row of <tt>strengthTable</tt>.
     *
     * @param cipherSuite
     * @param size the key family name
     * @return the key size, or <tt>0</tt>
     */
    public static int strengthFor(CipherSuiteInfo cipherSuite, String size) {

        // Enum.valueOf accepts only DSA, DH, RSA or EC, spelled exactly so. Any other name throws
        // IllegalArgumentException, and null throws NullPointerException, before the table is
        // read.
        KeyFamily algorithm = KeyFamily.valueOf(size);
        int index = 0;

        // A bulk strength under the first row's 80 bits has no matching key size and yields 0,
        // which lets "<" rules with a positive threshold catch such suites.
        if (cipherSuite.getKeyStrength() < strengthTable[0][StrengthColumn.STRENGTH.ordinal()]) {
            return 0;
        }

        // The loop stops at the first row whose strength is at least the cipher's, rounding up. A
        // strength of 128 passes 80 and 112 and stops at row 2, giving RSA 3072; 100 stops at row
        // 1, giving 2048. Any strength above 256 runs the index to 5, and the array access below
        // then throws.
        try {
            // Find the index of the closest key strength
            while ((index < strengthTable.length) && (cipherSuite.getKeyStrength() > strengthTable[index][StrengthColumn.STRENGTH.ordinal()])) {
                index++;
            }

            // DSA and DH share the FFC column; RSA reads the IFC column and EC reads the ECC
            // column, whose ordinals match the table's column order.
            switch (algorithm) {
                case DSA :
                case DH:
                    return strengthTable[index][StrengthColumn.FFC.ordinal()];
                case RSA:
                    return strengthTable[index][StrengthColumn.IFC.ordinal()];
                case EC:
                    return strengthTable[index][StrengthColumn.ECC.ordinal()];
                default:
                    return 0;

            }

        } catch (ArrayIndexOutOfBoundsException e) {
            // Converts the out-of-range row index from a strength above 256 into
            // IllegalArgumentException for the caller.
            throw new IllegalArgumentException("Argument is not a valid key size algorithm.");
        }
    }

    /**
     * Returns one of the shared static lists, never a copy, so a caller that modifies the result
     * changes the registry. Without Suite B, the FIPS flag picks fipsSuites or allSuites. With
     * Suite B, the security level picks a family: STRICT enforcement gets the exact ECDSA list and
     * any other enforcement gets the variant with fallback suites.
     */
    public static List getSuitesFor(FIPS140Mode fips140Mode, SuiteBMode suiteBMode) {

        boolean isFIPSEnabled = FIPS140Mode.isFIPSMode(fips140Mode);

        if (suiteBMode == null) {
            if (isFIPSEnabled) {
                return fipsSuites;
            } else {
                return allSuites;
            }
        }

        switch (suiteBMode.getSecurityLevel()) {

            // For non-strict enforcement this returns suiteB128Suites: six mixed ECDSA suites with
            // the 128-bit ones first, followed by every other registered suite.
            case LEVEL_128_AND_192:
                if (suiteBMode.getEnforcementLevel() ==
                        SuiteBMode.EnforcementLevel.STRICT) {
                    return strict128And192Suites;
                } else {
                    return suiteB128Suites;
                }

            // The non-strict result is suiteB192Suites, with the 256-bit ECDSA suites leading.
            case LEVEL_192_AND_128:
                if (suiteBMode.getEnforcementLevel() ==
                        SuiteBMode.EnforcementLevel.STRICT) {
                    return strict192And128Suites;
                } else {
                    return suiteB192Suites;
                }

            // The non-strict result lists the three 128-bit ECDSA suites, then every other
            // registered suite.
            case LEVEL_128:
                if (suiteBMode.getEnforcementLevel() ==
                        SuiteBMode.EnforcementLevel.STRICT) {
                    return strict128Suites;
                } else {
                    return level128WithFallbackSuites;
                }

            // The non-strict result lists the three 256-bit ECDSA suites, then every other
            // registered suite.
            case LEVEL_192:
                if (suiteBMode.getEnforcementLevel() ==
                        SuiteBMode.EnforcementLevel.STRICT) {
                    return strict192Suites;
                } else {
                    return level192WithFallbackSuites;
                }

            // Levels not listed above, such as NONE, fall back to the same FIPS-or-all choice as
            // having no Suite B mode at all.
            default:
                if (isFIPSEnabled) {
                    return fipsSuites;
                } else {

                    return allSuites;
                }
        }

    }


    /**
     * Checks the current configuration to see whether this suite has been
     * disabled.
     *
     * @param cipherSuite
     * @return <tt>true</tt>, if the cipher suite has been disabled.
     */
    private static boolean isDisabled(CipherSuiteInfo cipherSuite) {

        // Runs a chain of tests that returns true at the first hit: category bits, key exchange
        // string, anonymity, auth name, cipher segment of the name, bulk name, MAC name, full
        // name, and finally the key-size rules. Both the constructor and register call it, so a
        // suite it rejects appears in no category list, map or selection list.
        int begin = 0;
        int end = 0;

        // Category bits
        if (isFlagged(cipherSuite)) {

            return true;
        }

        // Key exchange
        if ((cipherSuite.getKeyExchange() != null) && disabledTokens.contains(cipherSuite.getKeyExchange().toString().toUpperCase())) {
            // A token equal to the upper-cased string form of the key exchange disables every
            // suite that uses that key exchange.
            return true;
        }

        // Anon
        if (cipherSuite.getKeyExchange() != null && disabledTokens.contains("ANON")) {
            // With an ANON token configured, any suite whose key exchange string contains ANON is
            // disabled, which covers both the DH and the ECDH anonymous families.
            if (cipherSuite.getKeyExchange().toString().toUpperCase().contains("ANON")) {
                return true;
            }
        }

        // Auth
        if ((cipherSuite.getAuthName() != null) && disabledTokens.contains(cipherSuite.getAuthName().toUpperCase())) {
            // The auth name is matched as a whole; for example an RSA token would also disable the
            // ECDHE_RSA and DH_RSA suites, which pass "RSA".
            return true;
        }

        // Cipher
        begin = cipherSuite.getName().toUpperCase().indexOf("_WITH_") + 6;
        // The cipher segment lies between "_WITH_" and the last underscore. For
        // TLS_RSA_WITH_AES_128_CBC_SHA, begin is 7 + 6 = 13 and end is the index of the underscore
        // before SHA, so the tested token is AES_128_CBC. A name without "_WITH_" gives begin 5,
        // because indexOf returns -1.
        end = cipherSuite.getName().lastIndexOf('_');
        // The guard skips names whose last underscore comes before the computed start, where
        // substring would otherwise throw.
        if (begin < end) {
            if (disabledTokens.contains(cipherSuite.getName().substring(begin, end).toUpperCase())) {
                return true;
            }
        }

        // Bulk
        if ((cipherSuite.getBulkName() != null) && disabledTokens.contains(cipherSuite.getBulkName().split("")[0].toUpperCase())) {
            return true;
        }

        // MAC
        if ((cipherSuite.getMacName() != null) && disabledTokens.contains(cipherSuite.getMacName().toUpperCase())) {
            // The upper-cased MAC name must match a token exactly.
            return true;
        }

        // Cipher Suite name.
        if ((cipherSuite.getName() != null) && disabledTokens.contains(cipherSuite.getName().toUpperCase())) {
            // A token equal to the whole upper-cased suite name disables that single suite.
            return true;
        }

        // Finally, try the key size rules.

        if (matchesDisabledRule(cipherSuite)) {
            // Key-size rules run last, after every token test has missed. They can propagate
            // IllegalArgumentException from strengthFor or matchesKeyFamily when a rule names an
            // unknown family or a strength exceeds the table.
            return true;
        }

        return false;
    }

    /**
     * Checks the current configuration to see whether the suite is out of range.
     *
     * @param cipherSuite
     * @return <tt>true</tt>, if the cipher suite is out of range.
     */
    private static boolean isOutOfRange(CipherSuiteInfo cipherSuite) {

        // When no limits are configured, nothing is out of range.
        if (rangeLimits == null) {

            return false;
        }

        // Only suites that pass this key-family test go on to the limit checks; every other suite
        // is in range.
        if (!matchesKeyFamily(cipherSuite, "")) {

            return false;
        }

        // For an anonymous key exchange, a positive anonymous minimum or a negative anonymous
        // maximum puts the suite out of range; the test reads only the limit values.
        if (cipherSuite.getKeyExchange().toString().toUpperCase().contains("ANON") && (rangeLimits.getAnonMin() > 0 || rangeLimits.getAnonMax() < 0)) {

            return true;
        }

        // The general limits apply to every remaining suite, including anonymous ones that passed
        // the previous check.
        if (rangeLimits.getMin() > 0 || rangeLimits.getMax() < 0) {

            return true;
        }

        return false;
    }

    /**
     * Returns the highest protocol version, not above the given version code,
     * that this cipher suite can be used with.
     *
     * @param cipherSuite
     * @param strength the protocol version code
     * @return the protocol version, or <tt>null</tt> if there is none.
     */
    public static ProtocolVersion minimumVersionFor(CipherSuiteInfo cipherSuite, int strength) {

        // Checks the categories from TLS v1.2 down and returns the first one whose bit is set and
        // whose version code does not exceed the argument. For example,
        // TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA (bits 8, 4 and 2) asked with TLS_V1_2.getCode()
        // returns TLS_V1_2. NULL_SUITE has no bits and always yields null.
        if (cipherSuite.isCategoryFour() && strength >= ProtocolVersion.TLS_V1_2.getCode()) {
            return ProtocolVersion.TLS_V1_2;
        } else if (cipherSuite.isCategoryThree() && strength >= ProtocolVersion.TLS_V1_1.getCode()){
            return ProtocolVersion.TLS_V1_1;
        } else if (cipherSuite.isCategoryTwo() && strength >= ProtocolVersion.TLS_V1.getCode()) {
            return ProtocolVersion.TLS_V1;
        } else if (cipherSuite.isCategoryOne() && strength >= ProtocolVersion.SSL_V3.getCode()) {
            return ProtocolVersion.SSL_V3;
        } else {
            return null;
        }
    }

    /**
     * Checks whether a cipher suite matches one of the disabled key size rules.
     *
     * @param cipherSuite
     * @return true, if the cipher suite matches the criteria.
     */
    private static boolean matchesDisabledRule(CipherSuiteInfo cipherSuite) {

        // Rules apply in configured order, and the first rule of a matching key family whose
        // comparison holds disables the suite. The operator is compared as a string, so an
        // unrecognized operator never matches. Example: a rule RSA "<=" 2048 on an RSA-auth suite
        // whose bulk strength is 112 gets 2048 from strengthFor and matches; the same rule on a
        // suite of strength 128 gets 3072 and does not.
        List disabledComparisonRules = disabledRules;
        ConfigFlags.ComparisonRule rule = null;
        int strength = 0;

        for (Iterator iterator = disabledComparisonRules.iterator(); iterator.hasNext(); ) {

            rule = (ConfigFlags.ComparisonRule) iterator.next();

            // The rule's algorithm must be DSA, DH, RSA or EC, because matchesKeyFamily passes it
            // to KeyFamily.valueOf, which throws for other names.
            if (!matchesKeyFamily(cipherSuite, rule.getAlgorithm())) {
                continue;
            }

            // The key size mapped from the bulk strength, or 0 below 80 bits; a rule "<" 1024
            // therefore matches a suite of strength 56.
            strength = strengthFor(cipherSuite, rule.getAlgorithm());

            if ((rule.getOperator().equals("<=") && strength <= rule.getThreshold()) ||
                    (rule.getOperator().equals("<") && strength < rule.getThreshold()) ||
                    (rule.getOperator().equals("==") && strength == rule.getThreshold()) ||
                    (rule.getOperator().equals("!=") && strength != rule.getThreshold()) ||
                    (rule.getOperator().equals(">=") && strength >= rule.getThreshold()) ||
                    (rule.getOperator().equals(">") && strength > rule.getThreshold())) {
                return true;
            }
        }

        return false;

    }

    /**
     * Constants are declared in the same order as the columns of strengthTable, so each ordinal is
     * the column index: 0 strength, 1 FFC, 2 IFC, 3 ECC.
     */
    private enum StrengthColumn {
        STRENGTH, FFC, IFC, ECC;
    }

    /**
     * Returns a copy of the two-byte wire code of this cipher suite.
     *
     * @return the wire code
     */
    public byte[] getWireCode() {

        return ArrayCopies.copy(wireCode);
    }

    /**
     * Finds the constant value for the name given. If no such value exists,
     * then <tt>null</tt> is returned.
     *
     * @param name
     * @return the suite or <tt>null</tt>, if the name does not exist.
     */
    public static CipherSuiteInfo forName(String name) {

        // Keys are stored upper-cased by register, so lookup ignores case; a null name throws
        // NullPointerException. A name registered after another suite with the same wire id
        // resolves to the suite registered first.
        return (CipherSuiteInfo) suitesByName.get(name.toUpperCase());
    }

    private static boolean matchesKeyFamily(CipherSuiteInfo cipherSuite, String size) {

        // Decides whether a suite belongs to the named key family. matchesDisabledRule uses it to
        // choose which rules apply, and isOutOfRange uses it to choose which suites are
        // range-checked. Unknown family names throw IllegalArgumentException from valueOf.
        KeyFamily algorithm = KeyFamily.valueOf(size);

        switch (algorithm) {
            // DSA membership depends only on the auth name, which the DHE_DSS and DH_DSS entries
            // set to "DSA".
            case DSA:
                if (cipherSuite.getAuthName() == null || !cipherSuite.getAuthName().equalsIgnoreCase("DSA")) {
                    return false;
                }
                break;
            // DH membership depends on the string form of the key exchange's own getKeyExchange()
            // value, compared ignoring case with DiffieHellman; any null along the way means no
            // match.
            case DH:
                if (cipherSuite.getKeyExchange() == null || cipherSuite.getKeyExchange().getKeyExchange() == null || !cipherSuite.getKeyExchange().getKeyExchange().toString().equalsIgnoreCase("DiffieHellman")) {
                    return false;
                }
                break;
            // RSA membership holds if either the inner key exchange string or the auth name is
            // RSA, ignoring case, so ECDHE_RSA and DHE_RSA suites match through their auth name.
            case RSA:
                if ((cipherSuite.getKeyExchange() == null || cipherSuite.getKeyExchange().getKeyExchange() == null || !cipherSuite.getKeyExchange().getKeyExchange().toString().equalsIgnoreCase("RSA")) && (cipherSuite.getAuthName() == null || !cipherSuite.getAuthName().equalsIgnoreCase("RSA"))) {
                    return false;
                }
                break;
            // EC applies the same either-or test as RSA, against its own literal.
            case EC:
                if ((cipherSuite.getKeyExchange() == null || cipherSuite.getKeyExchange().getKeyExchange() == null || !cipherSuite.getKeyExchange().getKeyExchange().toString().equalsIgnoreCase("")) && (cipherSuite.getAuthName() == null || !cipherSuite.getAuthName().equalsIgnoreCase(""))) {
                    return false;
                }
                break;
            default:
                throw new IllegalArgumentException("Argument is not a valid key size algorithm.");
        }

        return true;
    }


    /**
     * Returns the first cipher suite in the list that is in the second list,
     * skipping suites flagged as authenticated when requested.
     *
     * @param suites
     * @param suites2
     * @param mustBeAuthenticatable
     * @return the first common cipher suite
     */
    public static CipherSuiteInfo firstAvailable(List suites, List suites2, boolean mustBeAuthenticatable) {

        // Preference follows the order of the first list; the second list is only tested for
        // membership, which compares wire ids. Null entries are skipped. When
        // mustBeAuthenticatable is true, suites whose authenticated flag is set are passed over.
        // Example: with [TLS_DH_anon_WITH_AES_128_CBC_SHA, TLS_RSA_WITH_AES_128_CBC_SHA], both
        // also in suites2, true returns the RSA suite and false returns the anonymous one. If
        // nothing qualifies, the result is null.
        int i = 0;
        CipherSuiteInfo previousSuite = null;

        for (i = 0; i < suites.size(); i++) {
            if (((CipherSuiteInfo) suites.get(i)) == null) {
                continue;
            }

            if (suites2.contains(previousSuite = (CipherSuiteInfo) suites.get(i)) &&
                    (!mustBeAuthenticatable || !previousSuite.getAuthenticated())) {

                return previousSuite;
            }
        }

        return null;
    }

    /**
     * Returns whether any cipher suite in the list is marked special.
     *
     * @param suites
     * @return the result of the check for flagged suites
     */
    public static boolean containsFlagged(List suites) {

        // Null entries are skipped; the first entry with the special flag, such as any ECDH or
        // ECDHE suite from the table, ends the scan with true.
        for (int i = 0; i < suites.size(); i++) {
            if (suites.get(i) == null) {
                continue;
            }
            if (((CipherSuiteInfo) suites.get(i)).special) {

                return true;
            }
        }

        return false;
    }


    /**
     * Finds the constant value for the wire code given. If no such
     * value exists, then <tt>null</tt> is returned.
     *
     * @param code
     * @return the suite or <tt>null</tt>, if the code does not exist.
     */
    public static CipherSuiteInfo fromCode(byte[] code) {

        // A null code returns null before conversion. Otherwise the key comes from
        // ByteConversion.toInteger, the same conversion the constructor used for wireId, so an
        // unregistered code yields null.
        if (code == null) {
            return null;
        }

        return (CipherSuiteInfo) suitesById.get(ByteConversion.toInteger(code));
    }

    public static List getSupportedSuites(FIPS140Mode fips140Mode, SuiteBMode suiteBMode) {

        // strictMode becomes true only for enforcement level PREFERRED, and only that level
        // reaches the fixed Suite B lists below.
        boolean strictMode = false;
        if (suiteBMode != null && suiteBMode.getEnforcementLevel() == SuiteBMode.EnforcementLevel.PREFERRED) {
            strictMode = true;
        }

        // When SuiteBPolicy reports Suite B enabled under that enforcement, a shared level list is
        // returned as is, without the enabledSuites filter. Any level other than LEVEL_128,
        // LEVEL_192 and LEVEL_128_AND_192 gets mixed192And128Suites.
        if (SuiteBPolicy.isSuiteBEnabled(suiteBMode) && strictMode) {
            SuiteBMode.SecurityLevel securityLevel = suiteBMode.getSecurityLevel();

            if (securityLevel == SuiteBMode.SecurityLevel.LEVEL_128) {
                return level128Suites;
            } else if (securityLevel == SuiteBMode.SecurityLevel.LEVEL_192) {
                return level192Suites;
            } else if (securityLevel == SuiteBMode.SecurityLevel.LEVEL_128_AND_192) {

                return mixed128And192Suites;
            } else {

                return mixed192And128Suites;
            }
        }

        // In every other case the result is a fresh copy of the getSuitesFor list, narrowed to
        // enabledSuites members while keeping that list's order. The FIPS-but-not-enabled entries,
        // such as the fixed ECDH and DH suites, drop out here.
        List tempCiphers = new ArrayList(getSuitesFor(fips140Mode, suiteBMode));
        tempCiphers.retainAll(enabledSuites);
        return tempCiphers;
    }


    /**
     * The order comes from suitesForVersions (descending strength rank), not from the supported
     * list, which only filters. Example: TLS_V1_2 without FIPS or Suite B gives the enabled TLS
     * v1.2 suites starting with rank 0x63.
     */
    public static List getNegotiableSuites(FIPS140Mode fips140Mode, SuiteBMode suiteBMode,
                                           List protocolVersions) {
        List availableSuites = getSupportedSuites(fips140Mode, suiteBMode);

        List negotiableSuites = new ArrayList(CipherSuiteInfo.suitesForVersions(protocolVersions));
        negotiableSuites.retainAll(availableSuites);
        return negotiableSuites;
    }

    /**
     * Provides an {@code intersect} operation - since {@code retainAll} modifies this list.
     *
     * @param suites1
     * @param suites2
     * @return The intersection of both lists, retaining any duplicates.
     */
    public static List intersect(List suites1, List suites2) {

        // The copy keeps the order and any duplicates of suites1 and leaves both arguments
        // unchanged; membership in suites2 compares wire ids.
        List sourceSuites = new ArrayList(suites1);
        sourceSuites.retainAll(suites2);
        return sourceSuites;
    }

    /**
     * Returns the known cipher suites for the given names, without duplicates.
     *
     * @param names
     * @return the list of valid suites.
     */
    public static List fromNames(String[] names) {

        // Unknown names are skipped and duplicates collapse, including different names that
        // register mapped to the same suite. A null array or element throws NullPointerException,
        // the latter from forName.
        int i = 0;
        CipherSuiteInfo suite = null;
        List list = new ArrayList(names.length);

        for (i = 0; i < names.length; i++) {
            if ((suite = CipherSuiteInfo.forName(names[i])) != null) {

                if (!list.contains(suite)) {
                    list.add(suite);
                }
            }
        }

        return list;
    }

    /**
     * Returns an ordered list of valid cipher suites.
     *
     * @param codes
     * @return the list of valid suites.
     */
    public static List fromCodes(byte[][] codes) {

        // Keeps the order and duplicates of the input. Unknown or null codes are dropped and
        // logged only when Debug is verbose.
        int i = 0;
        CipherSuiteInfo suite = null;
        List list = new ArrayList(codes.length);

        for (i = 0; i < codes.length; i++) {
            if ((suite = CipherSuiteInfo.fromCode(codes[i])) != null) {

                list.add(suite);
            } else {

                if (Debug.isVerbose()) {
                    Debug.println("Filtering out unknown cipher suite:", codes[i], true);
                }
            }
        }

        return list;
    }

    public static void checkSuiteB(SuiteBMode suiteB, List cipherSuiteList) {
        // No check runs for a null mode or level NONE. Each handled level picks an expected list
        // and a prefix length: STRICT requires the whole list to equal the expected list, while
        // any other enforcement requires only the first suiteCount entries to equal it and ignores
        // the rest.
        if (suiteB != null && suiteB.getSecurityLevel() != SuiteBMode.SecurityLevel.NONE) {
            List expectedList = null;
            int suiteCount = 0;
            int strictSuiteCount = 2;
            switch (suiteB.getSecurityLevel()) {
                case LEVEL_128_AND_192:
                    // Six is the size of the mixed lists used when enforcement is not STRICT.
                    suiteCount = 6;
                    strictSuiteCount = 4;
                    if (suiteB.getEnforcementLevel() == SuiteBMode.EnforcementLevel.STRICT) {
                        expectedList = strict128And192Suites;
                    } else {
                        expectedList = mixed128And192Suites;
                    }

                    if (suiteB.getEnforcementLevel() == SuiteBMode.EnforcementLevel.STRICT) {
                        suiteCount = strictSuiteCount;

                    }

                    break;
                case LEVEL_192_AND_128:
                    suiteCount = 6;
                    strictSuiteCount = 4;
                    if (suiteB.getEnforcementLevel() == SuiteBMode.EnforcementLevel.STRICT) {
                        expectedList = strict192And128Suites;
                    } else {
                        expectedList = mixed192And128Suites;
                    }

                    if (suiteB.getEnforcementLevel() == SuiteBMode.EnforcementLevel.STRICT) {
                        suiteCount = strictSuiteCount;

                    }

                    break;
                case LEVEL_192:
                    // Three is the size of the single-level lists level192Suites and
                    // level128Suites.
                    suiteCount = 3;
                    strictSuiteCount = 2;
                    if (suiteB.getEnforcementLevel() == SuiteBMode.EnforcementLevel.STRICT) {
                        expectedList = strict192Suites;
                    } else {
                        expectedList = level192Suites;
                    }

                    if (suiteB.getEnforcementLevel() == SuiteBMode.EnforcementLevel.STRICT) {
                        suiteCount = strictSuiteCount;

                    }

                    break;
                case LEVEL_128:
                    suiteCount = 3;
                    strictSuiteCount = 2;
                    if (suiteB.getEnforcementLevel() == SuiteBMode.EnforcementLevel.STRICT) {
                        expectedList = strict128Suites;
                    } else {
                        expectedList = level128Suites;
                    }

                    if (suiteB.getEnforcementLevel() == SuiteBMode.EnforcementLevel.STRICT) {
                        suiteCount = strictSuiteCount;

                    }
                    break;

            }

            // Levels not handled by the switch leave expectedList null, and the list is then
            // accepted without a check.
            if (expectedList != null) {
                if (suiteB.getEnforcementLevel() == SuiteBMode.EnforcementLevel.STRICT) {
                    // List.equals needs the same length and order. For example, STRICT LEVEL_128
                    // accepts only [128-bit GCM, 128-bit CBC SHA256], and any extra or reordered
                    // entry throws.
                    if (!expectedList.equals(cipherSuiteList)) {
                        throw new IllegalArgumentException("In Suite B mode, cipher suites need to " +
                                "be setup correctly.");
                    }
                } else {
                    List subList = null;

                    // A null list, or one shorter than suiteCount, leaves subList null, which
                    // never equals the expected list. Example: non-strict LEVEL_192 with only the
                    // two 256-bit GCM and SHA384 suites (size 2 < 3) throws.
                    if (cipherSuiteList != null && cipherSuiteList.size() >= suiteCount) {
                        subList = cipherSuiteList.subList(0, suiteCount);
                    }

                    if (!expectedList.equals(subList)) {
                        throw new IllegalArgumentException("In Suite B mode, cipher suites need to " +
                                "be setup correctly.");
                    }
                }
            }
        }
    }

    /**
     * Registers a cipher suite with the global collection.
     *
     * @param cipherSuite
     * @param isFipsSuite
     * @param isEnabledSuite
     */
    private static void register(CipherSuiteInfo cipherSuite, boolean isFipsSuite, boolean isEnabledSuite) {

        // RSA suites with an MD5 MAC are only registered when the configuration allows them.
        if (cipherSuite.getMacName().equals(MacAlgorithm.MD5.getName()) && cipherSuite.getKeyExchange() == KeyExchangeAlgorithm.RSA && !ConfigFlags.allowsMd5Rsa()) {
            // The constructor applies the same MD5-with-RSA gate; here it keeps the suite out of
            // the maps and selection lists.
            return;
        }

        // Suites rejected here are absent from every map and list that register fills, so forName
        // and fromCode return null for them.
        if (isDisabled(cipherSuite) || isOutOfRange(cipherSuite)) {
            // No need to add this
            return;
        }

        // A suite whose wire id is already registered only gets its name
        // mapped to the suite registered first.
        CipherSuiteInfo previousSuite = (CipherSuiteInfo) suitesById.get(cipherSuite.wireId);
        // A suite whose wire id is already registered only adds its name as an alias of the first
        // suite; no list changes.
        if (previousSuite != null) {
            suitesByName.put(cipherSuite.name.toUpperCase(), previousSuite);
            return;
        }

        // Names are keyed upper-case, which forName relies on for case-insensitive lookup.
        suitesByName.put(cipherSuite.name.toUpperCase(), cipherSuite);
        suitesById.put(cipherSuite.wireId, cipherSuite);

        if (isEnabledSuite) {
            // enabledSuites keeps registration order; getSupportedSuites uses it only as a
            // membership filter.
            enabledSuites.add(cipherSuite);

        }

        if (isFipsSuite) {
            fipsSuites.add(cipherSuite);
        }

        // allSuites holds every registered suite in registration order, which also fixes the tail
        // order of the Suite B fallback lists.
        allSuites.add(cipherSuite);

        if (cipherSuite.authenticated) {
            authenticatedSuites.add(cipherSuite);
        }

        if (cipherSuite.legacy) {
            legacySuites.add(cipherSuite);
        }

    }

    /**
     * Returns whether every category bit of the suite is matched by the
     * disabled tokens.
     *
     * @param cipherSuite
     * @return <tt>true</tt>, if the suite has categories and all of them are disabled.
     */
    private static boolean isFlagged(CipherSuiteInfo cipherSuite) {

        // Suites without a category are never flagged.
        if (cipherSuite.categoryFlags == 0) {
            return false;
        }

        // Each set bit whose token is missing from disabledTokens ends the check with false; bits
        // that are not set are not tested.
        if (((cipherSuite.categoryFlags & FLAG_BIT_1) != 0) && !disabledTokens.contains("")) {
            return false;
        }

        if (((cipherSuite.categoryFlags & FLAG_BIT_2) != 0) && !disabledTokens.contains("")) {
            return false;
        }

        if (((cipherSuite.categoryFlags & FLAG_BIT_4) != 0) && !disabledTokens.contains("")) {
            return false;
        }

        if (((cipherSuite.categoryFlags & FLAG_BIT_8) != 0) && !disabledTokens.contains("")) {
            return false;
        }

        // Reached only when every set category bit found its token, which disables the suite in
        // isDisabled.
        return true;
    }

    /**
     * Concatenates the two-byte wire codes of the given suites.
     *
     * @param codes
     * @return the wire codes
     */
    public static byte[] toCodeBytes(List codes) {
        // Two bytes per element, null entries included; a null leaves its two-byte slot zero.
        // Example: [TLS_RSA_WITH_AES_128_CBC_SHA] gives {0x00, 0x2F}.
        byte code[] = new byte[codes.size() * 2];
        for (int i = 0; i < codes.size(); i++) {
            if ((codes.get(i)) == null) {
                continue;
            }
            // Element i's code goes to offset 2 * i, so output positions line up with list
            // positions even when null entries are skipped.
            System.arraycopy(((CipherSuiteInfo) codes.get(i)).wireCode, 0, code, i * 2, 2);
        }

        return code;
    }

    /**
     * Constructs a <tt>CipherSuite</tt> instance and files it under the
     * protocol categories given by its flags.
     *
     * @param categories
     * @param strengthRank
     * @param wireCode
     * @param name
     * @param keyExchange
     * @param authName
     * @param bulk
     * @param mac
     * @param enabled
     * @param authenticated
     * @param legacy
     * @param special
     */
    private CipherSuiteInfo(int categories, int strengthRank, byte[] wireCode, String name,
                         KeyExchangeAlgorithm keyExchange, String authName, BulkCipher bulk,
                         MacAlgorithm mac, boolean enabled, boolean authenticated,
                         boolean legacy, boolean special) {

        this.categoryFlags = categories;
        this.strengthRank = strengthRank;
        // equals, hashCode and the suitesById key all derive from this integer.
        this.wireId = ByteConversion.toInteger(wireCode);
        this.wireCode = ArrayCopies.copy(wireCode);
        this.name = name;
        this.keyExchange = keyExchange;
        this.authName = authName;
        this.macAlgorithm = mac;
        this.enabled = enabled;
        this.authenticated = authenticated;
        this.bulkCipher = bulk;
        this.legacy = legacy;
        this.special = special;


        // RSA suites with an MD5 MAC are only filed when the configuration allows them.
        if (mac == MacAlgorithm.MD5 && keyExchange == KeyExchangeAlgorithm.RSA && !ConfigFlags.allowsMd5Rsa()) {
            // Without this gate, an MD5-with-RSA suite that register refuses would still be listed
            // by suitesForVersions through the category lists.
            return;
        }


        // Skip suites that are disabled or out of range
        if (isDisabled(this) || isOutOfRange(this)) {
            // This check comes after every field is assigned because isDisabled and isOutOfRange
            // read this instance's getters. A suite skipped here is filed in no category list.
            return;
        }

        // Category 1 suites are for SSL v3
        if ((categories & FLAG_BIT_1) != 0 && !categoryOneSuites.contains(this)) {
            // contains compares wire ids, so a later suite with an already filed code is not added
            // a second time.
            categoryOneSuites.add(this);
        }

        // Category 2 suites are for TLS v1
        if ((categories & FLAG_BIT_2) != 0 && !categoryTwoSuites.contains(this)) {
            categoryTwoSuites.add(this);
        }

        // Category 3 suites are for TLS v1.1
        if ((categories & FLAG_BIT_4) != 0 && !categoryThreeSuites.contains(this)) {
            categoryThreeSuites.add(this);
        }

        // Category 4 suites are for TLS v1.2
        if ((categories & FLAG_BIT_8) != 0 && !categoryFourSuites.contains(this)) {
            categoryFourSuites.add(this);
        }
    }

    @Override
    public int compareTo(Object o) {

        // Subtracting the ranks gives descending order; the ranks are small non-negative values,
        // so the difference cannot overflow. The two rank-0 constants compare as 0 even though
        // their wire ids differ. An argument of another type throws ClassCastException.
        CipherSuiteInfo suite = (CipherSuiteInfo) o;

        // Higher strength rank sorts first

        return suite.strengthRank - this.strengthRank;
    }

    /**
     * Returns the key exchange method used by this cipher suite.
     *
     * @return the key exchange
     */
    public KeyExchangeAlgorithm getKeyExchange() {

        return keyExchange;
    }

    /**
     * Checks the current instance against the <tt>Object</tt> given.
     *
     * @return <tt>true</tt> if the objects match
     */
    @Override
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // Exact class comparison, so an object of any other class is never equal.
        if (CipherSuiteInfo.class != other.getClass()) {
            return false;
        }

        CipherSuiteInfo suite = (CipherSuiteInfo) other;

        // Only the wire id decides equality, so two suites with the same code are equal whatever
        // their names or flags.
        if (this.wireId == null) {
            if (suite.wireId != null) {
                return false;
            }

        } else if (!wireId.equals(suite.wireId)) {
            return false;
        }

        return true;
    }

    /**
     * Enum for the algorithm families.
     *
     */
    private static enum KeyFamily {
        /**
         * Names accepted by strengthFor and matchesKeyFamily through valueOf, so configured rule
         * algorithms must be spelled exactly like these constants.
         */
        DSA, DH, RSA, EC;
    }

    /**
     * Returns the name of the authentication method used by this cipher suite.
     *
     * @return the name of the authentication method, or <tt>null</tt> if the
     * method does not authenticate
     */
    public String getAuthName() {

        return this.authName;
    }

    /**
     * Returns the name of the cipher used by this cipher suite.
     *
     * @return the cipher name
     */
    public String getBulkName() {
        return bulkCipher.getName();
    }

    /**
     * Returns the strength of the bulk cipher of this cipher suite.
     *
     * @return the strength
     */
    public int getKeyStrength() {
        // This value drives the row lookup in strengthFor and therefore the key-size rules.
        return bulkCipher.getKeyStrength();
    }

    /**
     * Returns a hash code value for this cipher suite.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;

        // Hashes only the wire id, matching equals: 31 plus the wire id's hash, or 31 when the id
        // is null.
        result = prime * result + ((this.wireId == null) ? 0 : this.wireId.hashCode());
        return result;
    }

    public int getBulkTagSize() {
        // Delegates to the bulk cipher.
        return bulkCipher.getTagSize();
    }

    /**
     * Returns the name of the algorithm used for MAC in this cipher suite.
     *
     * @return the MAC algorithm
     */
    public String getMacName() {
        return macAlgorithm.getName();
    }

    /**
     * @return the MAC name prefixed with "Hmac"
     */
    public String getHmacName() {
        // Builds the MAC algorithm name with the fixed "Hmac" prefix, e.g. "Hmac" followed by the
        // SHA-1 MAC's name.
        return "Hmac"+macAlgorithm.getName();
    }

    public boolean getEnabled() {

        return enabled;
    }

    public boolean getAuthenticated() {

        return authenticated;
    }

    public boolean getLegacy() {

        return legacy;
    }

    public boolean getSpecial() {

        return special;
    }

    /**
     * Returns whether the category 1 (SSL v3) bit is set.
     *
     * @return <tt>true</tt>, if the cipher suite is a Cat. 1 algorithm.
     */
    public boolean isCategoryOne() {
        // The flags are small non-negative bit values, so a positive masked result means the bit
        // is set.
        return (categoryFlags & FLAG_BIT_1) > 0;
    }

    /**
     * Returns whether the category 2 (TLS v1) bit is set.
     *
     * @return <tt>true</tt>, if the cipher suite is a Cat. 2 algorithm.
     */
    public boolean isCategoryTwo() {
        return (categoryFlags & FLAG_BIT_2) > 0;
    }

    /**
     * Returns whether the category 3 (TLS v1.1) bit is set.
     *
     * @return <tt>true</tt>, if the cipher suite is a Cat. 3 algorithm.
     */
    public boolean isCategoryThree() {
        return (categoryFlags & FLAG_BIT_4) > 0;
    }

    /**
     * Returns whether the category 4 (TLS v1.2) bit is set.
     *
     * @return <tt>true</tt>, if the cipher suite is a Cat. 4 algorithm.
     */
    public boolean isCategoryFour() {
        return (categoryFlags & FLAG_BIT_8) > 0;
    }

    /**
     * Membership compares wire ids. If configuration filtered out one of these ECDSA suites, the
     * list holds a null in its place.
     */
    public boolean isMixed128And192Suite() {
        return mixed128And192Suites.contains(this);
    }

    public boolean isLevel128Suite() {
        return level128Suites.contains(this);
    }

    public boolean isLevel192Suite() {
        return level192Suites.contains(this);
    }

    public boolean isEcdheEcdsaAes128CbcSuite() {
        return ecdheEcdsaAes128CbcSuites.contains(this);
    }

    public boolean isEcdheEcdsaAes256CbcSuite() {
        return ecdheEcdsaAes256CbcSuites.contains(this);
    }

    public boolean isStrict128Suite() {
        return strict128Suites.contains(this);
    }

    public boolean isStrict192Suite() {
        return strict192Suites.contains(this);
    }

    @Override
    public String toString() {
        // Returns the suite name exactly as registered, without the upper-casing used for lookup
        // keys.
        return this.name;
    }
}
