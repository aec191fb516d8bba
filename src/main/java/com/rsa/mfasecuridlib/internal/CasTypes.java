package com.rsa.mfasecuridlib.internal;

public final class CasTypes {

    private static final int RIVERBED_STINGRAY_CAS = 1;
    private static final int PUBLIC_TRUST_ANDROID_DEFAULT_CAS = 2;
    private static final int ANDROID_LOAD_ALL_TRUSTED_CTKIP = 3;
    private static final int TRUST_ALL_CTKIP = 4;
    /**
     * Gets the name of the given CAS type.
     *
     * @param casType the specified CAS type
     * @return the CAS type name, or "null" if the type is unknown.
     */
    public static String getCasName(int casType) {
        if (casType == RIVERBED_STINGRAY_CAS) {
            return "RIVERBED_STINGRAY_CAS";
        }
        if (casType == PUBLIC_TRUST_ANDROID_DEFAULT_CAS) {
            return "PUBLIC_TRUST_ANDROID_DEFAULT_CAS";
        }
        if (casType == ANDROID_LOAD_ALL_TRUSTED_CTKIP) {
            return "ANDROID_LOAD_ALL_TRUSTED_CTKIP";
        }
        if (casType == TRUST_ALL_CTKIP) {
            return "TRUST_ALL_CTKIP";
        }
        return "null";
    }
}
