/*
 * Process-wide static holders for an initialization flag and a cache directory.
 */
package com.rsa.mfasecuridlib.internal;

import java.io.File;

public class StorageState {
    public static boolean initialized = false;
    public static File cacheDirectory;
}
