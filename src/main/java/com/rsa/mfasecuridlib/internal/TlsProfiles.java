package com.rsa.mfasecuridlib.internal;

/**
 * Maps TLS profiles to the TLS protocol versions they allow.
 */
public class TlsProfiles {
    /**
     * Returns a string array listing the TLS versions a specified TLS profile allows.
     *
     * @param profile The TLS profile, starting at 1.
     * @return A string array, e.g. ["TLSv1.2"].
     */
    public static String[] getTlsVersions(int profile) {
        String[] tlsVersions;

        // 0 is not a valid profile
        if (profile == 0) {
            // throw null raises a NullPointerException for profile 0.
            throw null;
        }
        // Profiles 1 and 2 allow only TLSv1.2; profiles 3 and 4 also allow TLSv1.3. Any other
        // value, including negatives, throws a RuntimeException.
        switch (profile - 1) {
            case 0:
            case 1:
                tlsVersions = new String[] {
                        "TLSv1.2"
                };
                break;
            case 2:
            case 3:
                tlsVersions = new String[] {
                        "TLSv1.2",
                        "TLSv1.3"
                };
                break;
            default:
                throw new RuntimeException("Unsupported TLS Profile: " + TlsProfileTypes.getCasName(profile));
        }
        return tlsVersions;
    }
}
