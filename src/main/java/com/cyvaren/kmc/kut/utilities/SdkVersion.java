package com.cyvaren.kmc.kut.utilities;

/** The SDK's version, sent to the project server. */
public final class SdkVersion {
    private static final String VERSION = "1.0";

    private SdkVersion() {
    }

    public static String getSdkVersion() {
        return VERSION;
    }
}
