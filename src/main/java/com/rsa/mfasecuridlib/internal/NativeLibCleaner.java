/*
 * Deletes a fixed set of native library files, plus a signature file, from the app's files
 * directory. Files that are absent are skipped.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;

import java.io.File;

public final class NativeLibCleaner {

    /**
     * Names are resolved against Context.getFilesDir(), not the native library directory.
     */
    public static final String[] NATIVE_LIBRARIES = new String[]{"libccme_asym.so", "libccme_base.so", "libcryptocme.so", "libncm_fips140.so", "jcmandroidfips.jar", "jcmandroidfips.dex"};

    /**
     * 删除本地库
     */
    public static void deleteNativeLibraries(Context context) {
        String[] files = NATIVE_LIBRARIES;
        for (String path : files) {
            deleteFile(context, path);
        }
        // The signature file is not in the array, so it is removed separately after the libraries.
        deleteFile(context, "libcryptocme.sig");
    }

    /**
     * 文件删除
     */
    public static boolean deleteFile(Context context, String path) {
        File lib = new File(context.getFilesDir().getAbsolutePath(), path);
        if (lib.exists()) {
            // The result of delete is ignored, so true means the file existed, not that it was
            // removed.
            lib.delete();
            return true;
        }
        return false;
    }

}
