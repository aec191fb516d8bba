/*
 * Prepares the JsafeJCE crypto provider for FIPS 140 use on Android. initFips finds the raw
 * resource jcmandroidfips and copies it into the app's files directory as a jar when the cached
 * copy is missing or its manifest Jar-Digest differs from the bundled one. It then loads that jar
 * through AndroidFips140Loader, registers the shared provider from getJsafeProvider unless one
 * named JsafeJCE is already present, and sets the CryptoJ mode. The static flag
 * StorageState.initialized makes later calls skip the copy-and-load step, and all three methods
 * are synchronized on the class, so they cannot interleave.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.content.res.Resources;

import com.rsa.jsafe.android.AndroidFips140Loader;
import com.rsa.jsafe.crypto.CryptoJ;
import com.rsa.jsafe.crypto.FIPS140Context;
import com.rsa.jsafe.crypto.JSAFE_InvalidUseException;
import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.mfasecuridlib.exception.CryptoException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.security.Security;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * This class contains methods for initializing cryptographic provider in FIPS 140 mode.
 */
public class FipsProviderInstaller {

    /**
     * Name checked against Security's registered providers before the shared instance is added.
     */
    private static final String AES_INITIAL_PROVIDER = "JsafeJCE";
    public static final String TAG = "com.rsa.mfasecuridlib.internal.AuthMethodImpl";

    /**
     * Cache for getJsafeProvider, created on the first call.
     */
    public static Provider jsafeProvider;
    /**
     * Cache for getNonFipsProvider; which constructor builds it depends on CryptoJ's compliance at
     * the first call.
     */
    public static Provider nonFipsProvider;

    /**
     * Returns the cached instance and creates it on the first call; synchronization keeps two
     * threads from each creating one.
     */
    public static synchronized Provider getJsafeProvider() {
        if (jsafeProvider == null) {
            jsafeProvider = new JsafeJCE();
        }
        return jsafeProvider;
    }

    /**
     * Initializes crypto provider in FIPS 140 mode.
     *
     * @param context context
     * @throws CryptoException provides different errors codes during initializing crypto provider in FIPS 140 mode.
     */
    public static synchronized void initFips(final Context context) throws CryptoException {

        // Initializing crypto provider in FIPS mode.
        LogHelper.logInfo(TAG, "init", "fips mode started");

        // Both checks fail before any file work: a null context raises CryptoException 102, and
        // getIdentifier returns 0 when no raw resource has that name, which raises 100.
        int resourceId;
        if (context == null) {
            LogHelper.logWarn(TAG, "init", "context is not provided to set FIPS140_MODE");
            throw new CryptoException(102);
        } else {
            resourceId = context.getResources().getIdentifier("jcmandroidfips", "raw", context.getPackageName());
            if (resourceId == 0) {
                LogHelper.logWarn(TAG, "init", "resource not found for FIPS140_MODE");
                throw new CryptoException(100);
            }
        }

        // Only the copy-and-load block is skipped once the flag is set; provider registration and
        // mode setting below still run on every call.
        if (!StorageState.initialized) {
            LogHelper.logInfo(TAG, "loadFipsMode", "load android fips library");
            File cacheDir = context.getFilesDir();

            // The cache file is named after the resource entry, here jcmandroidfips.jar under
            // getFilesDir().
            File file = new File(cacheDir, context.getResources().getResourceEntryName(resourceId) + ".jar");

            if (StorageState.initialized) {
                throw new Error("JCM can only be loaded once");
            }

            JarFile jarFile = null;
            String cachedFileDigest = null;
            // A missing file leaves cachedFileDigest null, which forces a fresh copy below; I/O
            // failures here surface as Error, not CryptoException.
            if (file.exists()) {
                try {
                    jarFile = new JarFile(file);
                    Manifest manifest = jarFile.getManifest();
                    Attributes attributes = manifest.getMainAttributes();
                    cachedFileDigest = attributes.getValue("Jar-Digest");
                } catch (IOException ioException) {
                    throw new Error(ioException.getMessage(), ioException);
                } finally {
                    if (jarFile != null) {
                        try {
                            jarFile.close();
                        } catch (IOException ioException) {
                            //do nothing
                        }
                    }
                }
            }

            Resources res = context.getResources();

            JarInputStream is = null;
            String resourceFileDigest = null;
            // The bundled digest is only read when a cached copy exists to compare against.
            if (cachedFileDigest != null) {
                try {
                    InputStream inputStream = res.openRawResource(resourceId);
                    is = new JarInputStream(inputStream);
                    Manifest manifest = is.getManifest();
                    Attributes attributes = manifest.getMainAttributes();
                    resourceFileDigest = attributes.getValue("Jar-Digest");
                } catch (IOException ioException) {
                    throw new Error("Error loading manifest from new JCM jar file", ioException);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ioException) {
                            //do nothing
                        }
                    }
                }
            }

            // Worked cases: no cached file, or a cached jar without Jar-Digest, gives null and
            // copies; cached "a" against bundled "a" skips the copy; cached "a" against bundled
            // "b", or a bundled jar without the attribute, overwrites the file (append is false)
            // in 8 KB chunks.
            if (cachedFileDigest == null || !cachedFileDigest.equals(resourceFileDigest)) {
                InputStream inputStream = res.openRawResource(resourceId);
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file, false);
                    byte[] buffer = new byte[8 * 1024];
                    int chunkSize;
                    while ((chunkSize = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, chunkSize);
                    }
                } catch (IOException ioException) {
                    throw new Error("Error copying JCM jar file from resources", ioException);
                } finally {
                    // Both streams are closed in finally and close errors are ignored, so a failed
                    // copy still releases them before the Error propagates.
                    try {
                        inputStream.close();
                    } catch (IOException ioException) {
                        //do nothing
                    }

                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ioException) {
                            //do nothing
                        }
                    }
                }
            }

            // The flag is set before AndroidFips140Loader.load runs, so a load that throws still
            // leaves it true and later calls skip this block.
            StorageState.cacheDirectory = file;
            // The jar is read-only while the loader reads it and is made writable again
            // afterwards, so a later digest mismatch can overwrite it.
            file.setReadOnly();
            StorageState.initialized = true;
            AndroidFips140Loader.load(context, StorageState.cacheDirectory);
            if (StorageState.cacheDirectory != null) {
                StorageState.cacheDirectory.setWritable(true);
            }
        }

        // The shared instance is fetched even when an already registered provider means it will
        // not be added.
        final Provider provider = getJsafeProvider();

        // Installing crypto provider.
        LogHelper.logInfo(TAG, "installProvider", "installing crypto provider " + AES_INITIAL_PROVIDER);

        // The lookup is by name only: if any provider named JsafeJCE is registered, that one stays
        // and the shared instance is not added. Any exception from addProvider becomes
        // CryptoException 103.
        if (Security.getProvider(AES_INITIAL_PROVIDER) != null) {
            LogHelper.logInfo(TAG, "installProvider", "provider is found");
        } else {
            // Installing provider.
            try {
                Security.addProvider(provider);
            } catch (Exception exception) {
                LogHelper.logError(TAG, "security issue", exception);
                throw new CryptoException(103);
            }
        }

        // The mode is set on every call, after registration; a JSAFE_InvalidUseException becomes
        // CryptoException 101.
        try {
            CryptoJ.setMode(0);
        } catch (JSAFE_InvalidUseException e) {
            LogHelper.logWarn(TAG, "init", "cryptoJ can't set FIPS140_MODE");
            throw new CryptoException(101);
        }
    }

    /**
     * Built once and cached: if CryptoJ reports FIPS 140 compliance it is constructed with a
     * FIPS140Context, otherwise with the default constructor. Later changes in compliance do not
     * rebuild it.
     */
    public static synchronized Provider getNonFipsProvider() {
        if (nonFipsProvider == null) {
            if (CryptoJ.isFIPS140Compliant()) {
                LogHelper.logVerbose(TAG, "getNonFipsProvider", "CryptoJ.isFIPS140Compliant() = true");
                nonFipsProvider = new JsafeJCE(new FIPS140Context(1));
            } else {
                LogHelper.logVerbose(TAG, "getNonFipsProvider", "CryptoJ.isFIPS140Compliant() = false");
                nonFipsProvider = new JsafeJCE();
            }
        }
        return nonFipsProvider;
    }
}
