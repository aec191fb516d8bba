package com.raltevo.android.vhbuildertools.tracking;

/** Key seed for StringDecryptor's hidden strings (UbaEventTracker). The real seed is not in the sources: 0 decodes nothing. */
public final class ConstantsD {
    private ConstantsD() {}

    public static int seed() {
        return 0;
    }
}
