package com.rsa.sslj.asn1;

import com.rsa.jsse.FIPS140Mode;
import com.rsa.jsse.SuiteBMode;
import com.rsa.ssl.SSLException;
import com.rsa.ssl.SSLJVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * Internal class for manipulating Protocol Versions.
 * 
 */
public final class ProtocolVersionConfig {
    
    private final SecureSocketContext config;

    // If Suite B mode is not non-Suite B mode, then the only allowed version is TLS 1.2

    // True if the toolkit is FIPS 140 compliant; this decides whether
    // SSLv2 and SSLv3 are rejected in FIPS 140 modes
    private static final boolean fipsCompliant = SSLJVersion.isFIPS140Compliant();

    /**
     * Values are major byte then minor byte: 0x300 is 3.0 (SSLv3), and 0x303 is 3.3 (TLS 1.2).
     */
    static final Integer SSLV3_VERSION = new Integer(0x300);

    static final Integer TLS1_0_VERSION = new Integer(0x301);

    static final Integer TLS1_1_VERSION = new Integer(0x302);

    static final Integer TLS1_2_VERSION = new Integer(0x303);

    /**
     * versionNames and versionsByName are inverses of each other and must list the same four
     * versions.
     */
    private static final Map versionNames = buildVersionNames();

    private static Map buildVersionNames() {
        Map result = new HashMap();

        result.put(SSLV3_VERSION, "SSLv3");
        result.put(TLS1_0_VERSION, "TLSv1");
        result.put(TLS1_1_VERSION, "TLSv1.1");
        result.put(TLS1_2_VERSION, "TLSv1.2");

        return result;
    }

    private static final Map versionsByName = buildVersionsByName();

    private static Map buildVersionsByName() {
        Map result = new HashMap();
        result.put("SSLv3", SSLV3_VERSION);
        result.put("TLSv1", TLS1_0_VERSION);
        result.put("TLSv1.1", TLS1_1_VERSION);
        result.put("TLSv1.2", TLS1_2_VERSION);

        return result;
    }

    /**
     * Throws RuntimeException for a null or unknown name; the HashMap lookup returns null in both
     * cases.
     */
    public static int versionFromName(String jsseName) {
        Integer v = (Integer) versionsByName.get(jsseName);
        
        if (v == null) {
            throw new RuntimeException("Unknown JSSE protocol string: "
                    + jsseName);
        }

        return v.intValue();
    }

    private int[] versions;
    
    public ProtocolVersionConfig(SecureSocketContext config) {
    	this.config = config;
    }
    
    /**
     * Set the list of SSL/TLS protocol versions to be used.
     * 
     * SSLv2 (value 2) is accepted but not kept in the list.
     * 
     * NOTES: If the toolkit is FIPS 140 compliant and FIPS 140 mode is
     * enabled then SSLv2 or SSLv3 can not be specified. In Suite B modes
     * only TLS 1.2 is used.
     * 
     * @param versions An array containing protocol versions to be used.
     * 
     * @exception SSLException if the input is null, contains no supported
     * version or contains invalid entries.
     */
    public void setVersions(int[] versions) throws SSLException {
        if (versions == null) {
            throw new SSLException("versions provided is null");
        }

        boolean suiteBEnabled = !config.suiteBMode.equals(SuiteBMode.NON_SUITEB_MODE);
        boolean fipsEnabled = !config.fipsMode.equals(FIPS140Mode.NON_FIPS140_MODE);
        boolean restrictVersions = fipsCompliant && fipsEnabled;
        int validVersionCount = 0;

        // The first pass validates and counts. SSLv2 (2) is accepted but never counted, FIPS 140
        // modes reject SSLv2 and SSLv3, and any unknown value throws. {2} alone fails with "No
        // supported", while {2, 0x301} gives {0x301}.
        for (int i = 0; i < versions.length; i++) {
            switch (versions[i]) {
                case 2:
                    if (restrictVersions) {
                        throw new SSLException("SSLv2 is no longer available and can not be specified for FIPS 140 compliant toolkits in FIPS 140 modes");
                    }
                    break;
                case 0x300: // SSLv3
                    if (restrictVersions) {
                        throw new SSLException("SSLv3 is not available in FIPS 140 compliant toolkits in FIPS 140 modes");
                    }

                    if (suiteBEnabled) {
                        // This continue advances the for loop, so Suite B skips the entry without
                        // counting it.
                        continue;
                    }

                    validVersionCount++;
                    break;
                case 0x301: // TLS 1.0
                case 0x302: // TLS 1.1
                    if (suiteBEnabled) {
                        continue;
                    }

                    validVersionCount++;
                    break;
                case 0x303: // TLS 1.2
                    validVersionCount++;
                    break;
                default:
                    throw new SSLException("versions provided has unknown values");
            }
        }

        if (validVersionCount == 0) {
            throw new SSLException("No supported protocol versions specified");
        }
        
        // In Suite B the stored list is always {0x303}. {0x301, 0x303} becomes {0x303}, while
        // {0x301} alone throws because the count is 0.
        if (suiteBEnabled) {
            this.versions = new int[1];
            this.versions[0] = TLS1_2_VERSION.intValue();
            return;
        }

        this.versions = new int[validVersionCount];
        int validIndex = 0;
        // The second pass keeps input order and duplicates. {0x303, 0x301, 0x303} is stored as
        // given, and the first pass counted all three, so the array fits.
        for (int i = 0; i < versions.length; i++) {
            switch (versions[i]) {
                case 0x300:
                case 0x301:
                case 0x302:
                case 0x303:
                    this.versions[validIndex] = versions[i];
                    validIndex++;
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Defaults are filled on first read. A clone is returned so callers cannot alter the stored
     * list.
     */
    public int[] getVersions() {
        if (this.versions == null) {
            applyDefaultVersions();
        }
        return this.versions.clone();
    }

    /**
     * Defaults follow the Suite B mode at first use and are not recomputed if the mode changes
     * later.
     */
    private void applyDefaultVersions() {
        if (!config.suiteBMode.equals(SuiteBMode.NON_SUITEB_MODE)) {
            this.versions = new int[1];
            this.versions[0] = TLS1_2_VERSION.intValue();
        } else {
            this.versions = new int[3];
            this.versions[0] = TLS1_0_VERSION.intValue();
            this.versions[1] = TLS1_1_VERSION.intValue();
            this.versions[2] = TLS1_2_VERSION.intValue();
        }
    }

    public String[] getVersionNames() {
        if (this.versions == null) {
            applyDefaultVersions();
        }

        String[] result = new String[this.versions.length];
        for (int i = 0; i < this.versions.length; i++) {
            result[i] = (String) versionNames
                    .get(new Integer(this.versions[i]));
        }
        
        return result;
    }
    
}
