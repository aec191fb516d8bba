/*
 * Controls whether UI assets are downloaded, with two modes.
 */
package com.ts.mobile.sdk;

public enum UIAssetsDownloadMode {
    Disable,
    DownloadOnInit;

    /**
     * Maps an index to a constant: 0 gives Disable and 1 gives DownloadOnInit. Any other index
     * throws ArrayIndexOutOfBoundsException, and null throws NullPointerException on unboxing.
     */
    public static UIAssetsDownloadMode valueOf(Integer index) {
        return UIAssetsDownloadMode.class.getEnumConstants()[index];
    }
}
