/*
 * Loads a native library by name, first through the system loader and, when that fails, by
 * unpacking matching library entries from the app's own APK into a private app directory and
 * loading the unpacked file by absolute path. loadLibrary is the entry point. loadExtractedLibrary
 * looks for the unpacked file and calls extractLibraries only when the file is absent. Extraction
 * walks every name in the static list and looks each one up per ABI through findLibraryEntry. Two
 * static flags are shared: loaded records that an extracted file was loaded, and extracting stops
 * extraction from being attempted a second time. cleanLibraryDirAsync removes the directory in the
 * background, and hasLibraryInApk tests whether the APK carries a library.
 */
package com.talratia.tas;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibraryLoader {
    private static final String logTag;
    private static final String libDirName;
    /**
     * Set only when a library is loaded from the extracted directory; a successful
     * System.loadLibrary leaves it false.
     */
    public static boolean loaded;
    /**
     * Set at the start of extractLibraries and not cleared anywhere in this class, so any later
     * call returns false at once.
     */
    private static boolean extracting;
    /**
     * Names unpacked by extractLibraries, in this order; filled by the static block and extendable
     * through addLibraryNames.
     */
    private static List<String> libraryNames;

    static {
        logTag = com.talratia.taz.strings.StringTable.TAG.get();
        libDirName = com.talratia.taz.strings.StringTable.LIB_DIR_NAME.get();
        loaded = false;
        extracting = false;
        libraryNames = null;

        String coreLib = com.talratia.taz.strings.StringTable.CORE_LIB.get();

        String firstFallbackLib = com.talratia.taz.strings.StringTable.FIRST_FALLBACK_LIB.get() + "";
        String secondFallbackLib = com.talratia.taz.strings.StringTable.SECOND_FALLBACK_LIB.get() + "";
        String thirdFallbackLib = com.talratia.taz.strings.StringTable.THIRD_FALLBACK_LIB.get() + "";
        String fourthFallbackLib = com.talratia.taz.strings.StringTable.FOURTH_FALLBACK_LIB.get() + "";
        String bundledLib = com.talratia.taz.strings.StringTable.BUNDLED_LIB.get() + "";

        // The list holds the core library, the four fallbacks and the bundled library, which are
        // the six names loadNativeLibraries may request.
        String[] libs = new String[]{
                coreLib,
                firstFallbackLib,
                secondFallbackLib,
                thirdFallbackLib,
                fourthFallbackLib,
                bundledLib
        };

        libraryNames = new ArrayList<>();
        libraryNames.addAll(Arrays.asList(libs));
    }

    /**
     * Loads libName from the private library directory. If the mapped file is missing,
     * extractLibraries unpacks everything first, and a failed or already-attempted extraction
     * yields false. A link error from System.load is swallowed and also yields false, so
     * loadLibrary rethrows its own original error.
     */
    private static boolean loadExtractedLibrary(Context context, String libName) {
        assert context != null;

        var file = getLibraryFile(context, libName);

        if (!file.exists() && !extractLibraries(context)) {
            return false;
        }

        try {
            System.load(file.getAbsolutePath());
            loaded = true;
            return true;
        } catch (UnsatisfiedLinkError e) {
        }

        return false;
    }

    private static File getLibraryFile(Context context, String libName) {
        // mapLibraryName turns a bare name into the platform file name; on Android, "foo" becomes
        // "libfoo.so".
        String fileName = System.mapLibraryName(libName);

        return new File(getLibraryDir(context), fileName);
    }

    private static void addLibraryNames(String[] libs) {
        libraryNames.addAll(Arrays.asList(libs));
    }

    /**
     * Rebuilds the library directory from the APK. Each listed name with a matching ABI entry is
     * copied, and names with no entry are skipped. Returns true when the loop finishes, even if
     * nothing was copied. Any IOException is logged and the directory is removed again, so no
     * partial set is left behind.
     */
    private static boolean extractLibraries(Context context) {
        if (extracting) {
            return false;
        }
        extracting = true;

        var libDir = getLibraryDir(context);

        // Deleting first keeps stale files from an earlier run out of this copy; getLibraryFile
        // calls getDir again, which recreates the directory.
        if (libDir.exists()) {
            assert libDir.isDirectory();
            deleteRecursively(libDir);
        }

        try {
            var applicationInfo = context.getApplicationInfo();
            // sourceDir is the path of the installed base APK, which is opened as a zip so its lib
            // entries can be read.
            var apkFile = new File(applicationInfo.sourceDir);

            var zipFile = new ZipFile(apkFile, ZipFile.OPEN_READ);

            for (var libName : libraryNames) {
                var entry = findLibraryEntry(zipFile, libName);
                if (entry == null) {
                    continue;
                }

                var libFile = getLibraryFile(context, libName);
                try {
                    // An existing file is deleted and recreated once; a second failure throws,
                    // which aborts the whole extraction through the outer handler.
                    if (!libFile.createNewFile()) {
                        libFile.delete();

                        if (!libFile.createNewFile()) {
                            throw (new IOException());
                        }
                    }

                    InputStream inputStream = null;
                    FileOutputStream outputStream = null;

                    try {
                        inputStream = zipFile.getInputStream(entry);
                        outputStream = new FileOutputStream(libFile);

                        // Copies in 16 KiB chunks; read returns -1 at end of stream, which ends
                        // the loop.
                        byte[] buffer = new byte[16384];
                        var count = 0;
                        while ((count = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, count);
                        }

                    } finally {
                        // The nested finally closes the output stream even if closing the input
                        // stream throws.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } finally {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        }
                    }

                    // The file becomes readable and executable by all users; the one-argument
                    // setWritable keeps it writable by the owner only.
                    libFile.setReadable(true, false);
                    libFile.setExecutable(true, false);
                    libFile.setWritable(true);
                } catch (IOException error) {
                    // Removes the half-written file and closes the zip, then rethrows so the outer
                    // catch logs the error and clears the directory.
                    if (libFile.exists()) {
                        if (!libFile.delete()) {
                            Log.e(logTag, com.talratia.taz.strings.StringTable.DELETE_FAILED_MESSAGE.get()+ libFile.getAbsolutePath());
                        }
                    }
                    zipFile.close();
                    throw error;
                }
            }

            zipFile.close();

            return true;
        } catch (IOException e) {
            Log.e(logTag, com.talratia.taz.strings.StringTable.EXTRACT_ERROR_MESSAGE.get()+ e.getMessage());
        }

        // Reached only after an IOException.
        deleteRecursively(libDir);

        return false;
    }

    /**
     * Tries the system loader first. The extracted copy is used only on UnsatisfiedLinkError and
     * only with a non-null context. If that fallback also fails, the first error is rethrown, so
     * callers see the system loader's message.
     */
    public static void loadLibrary(Context context, String name) throws UnsatisfiedLinkError {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError origError) {
            if (context == null || !loadExtractedLibrary(context, name)) {
                throw origError;
            }
        }
    }

    /**
     * Builds candidate entry paths as prefix + ABI + mapped file name and returns the first one
     * that exists. ABIs are tried in the device's preference order from SUPPORTED_ABIS, then two
     * extra names from the string table. Returns null if none match.
     */
    private static ZipEntry findLibraryEntry(ZipFile zip, String libraryName) {
        String libraryFileName = System.mapLibraryName(libraryName);

        List<String> abis = new ArrayList<>(Arrays.asList(Build.SUPPORTED_ABIS));
        abis.add(com.talratia.taz.strings.StringTable.FIRST_UNSUPPORTED_ABI.get());
        abis.add(com.talratia.taz.strings.StringTable.EXTRA_ABI.get());
        var entryPrefix = com.talratia.taz.strings.StringTable.LIB_ENTRY_PREFIX.get();

        ZipEntry result = null;
        for (var abi : abis) {
            result = zip.getEntry(entryPrefix + abi +"" + libraryFileName);
            if (result != null) {
                break;
            }
        }

        return result;
    }

    private static File getLibraryDir(Context context) {
        return context.getDir(libDirName, Context.MODE_PRIVATE);
    }

    /**
     * Deletes the directory's direct children, then the directory itself. Each failed delete is
     * logged. Any exception is caught and logged, never thrown.
     */
    private static void deleteRecursively(File dir) {
        try {
            var files = dir.listFiles();
            if (files != null) {
                for (var file : files) {
                    if (!file.delete()) {
                        Log.e(logTag, com.talratia.taz.strings.StringTable.CLEANUP_FAILED_MESSAGE.get()+ file.getAbsolutePath());
                    }
                }
            }

            if (!dir.delete()) {
                Log.w(logTag, com.talratia.taz.strings.StringTable.CLEANUP_FAILED_MESSAGE.get()+ dir.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.e(logTag, com.talratia.taz.strings.StringTable.CLEANUP_FAILED_MESSAGE.get()+ e.getMessage());
        }
    }

    /**
     * Runs the delete on a new background thread so the caller does not block on file I/O; does
     * nothing if the directory does not exist.
     */
    public static void cleanLibraryDirAsync(Context context) {
        var dir = getLibraryDir(context);
        if (dir.exists()) {
            assert dir.isDirectory();

            var thread = new Thread() {
                @Override
                public final void run() {
                    deleteRecursively(dir);
                }
            };
            thread.start();
        }
    }

    /**
     * Opens the APK and reports whether findLibraryEntry finds the library under any candidate
     * ABI; an I/O error is logged and reported as false.
     */
    public static boolean hasLibraryInApk(String libraryName, Context context) {
        var result = false;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            var apkFile = new File(applicationInfo.sourceDir);

            var zipFile = new ZipFile(apkFile, ZipFile.OPEN_READ);
            var entry = findLibraryEntry(zipFile, libraryName);
            result = entry != null;
            zipFile.close();
            return result;
        } catch (IOException e) {
            Log.e(logTag, com.talratia.taz.strings.StringTable.APK_READ_ERROR_MESSAGE.get()+ e.getMessage());
        }

        return result;
    }
}
