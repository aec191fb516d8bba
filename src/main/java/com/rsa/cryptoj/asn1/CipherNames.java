/*
 * Splits an upper-case transformation name such as DES_EDE/CBC/PKCS5PADDING into algorithm, mode,
 * padding and key size using substring and prefix tests. When nothing matches it falls back to
 * ECB, no padding, an empty algorithm or 1024 bits.
 */
package com.rsa.cryptoj.asn1;

final class CipherNames {
    private static final String MODE_CBC = "CBC";
    private static final String MODE_CFB = "CFB";
    private static final String MODE_CTR = "CTR";
    private static final String MODE_OFB = "OFB";
    private static final String MODE_ECB = "ECB";

    private static final String ALG_DESEDE = "DESede";
    private static final String ALG_RC2 = "RC2";
    private static final String ALG_AES = "AES";

    /**
     * Tests run in the order CBC, CFB, CTR, OFB, so the first listed mode found anywhere in the
     * name wins; DES_EDE/CBC/PKCS5PADDING gives CBC.
     */
    public static String extractMode(String cipherName) {
        if (cipherName.contains(MODE_CBC)) {
            return MODE_CBC;
        }
        if (cipherName.contains(MODE_CFB)) {
            return MODE_CFB;
        }
        if (cipherName.contains(MODE_CTR)) {
            return MODE_CTR;
        }
        if (cipherName.contains(MODE_OFB)) {
            return MODE_OFB;
        }

        return MODE_ECB;
    }

    public static String extractPadding(String cipherName) {
        // The match is case-sensitive on the upper-case form, but the returned name uses mixed
        // case.
        if (cipherName.contains("PKCS5PADDING")) {
            return "PKCS5Padding";
        }

        return "";
    }

    public static String extractAlgorithm(String cipherName) {
        if (cipherName.startsWith("DES_EDE")) {
            return ALG_DESEDE;
        } else if (cipherName.startsWith("RC2")) {
            return ALG_RC2;
        } else if (cipherName.startsWith("AES")) {
            return ALG_AES;
        } else {
            return "";
        }
    }

    /**
     * The AES test looks at the end of the whole name, so AES256 gives 256 while a name with a
     * mode after the size gives 128; RC2 and unknown names give 1024.
     */
    public static int extractKeySize(String cipherName) {
        if (cipherName.startsWith("DES_EDE")) {
            return 192;
        } else if (cipherName.startsWith("AES")) {
            if (cipherName.endsWith("256")) {
                return 256;
            } else if (cipherName.endsWith("192")) {
                return 192;
            } else {
                return 128;
            }
        } else {
            return 1024;
        }
    }
}
