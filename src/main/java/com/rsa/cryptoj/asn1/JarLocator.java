package com.rsa.cryptoj.asn1;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

/**
 * Where the library was loaded from, and whether a FIPS 140 module jar is present: the stand-in
 * engine is never a validated FIPS module, so there is none.
 */
final class JarLocator {
    private JarLocator() {
    }

    /** The jar this library was loaded from, or null when it was loaded from a folder. */
    static File findJarFile() {
        CodeSource source = JarLocator.class.getProtectionDomain().getCodeSource();
        if (source == null || source.getLocation() == null) {
            return null;
        }
        try {
            File file = new File(source.getLocation().toURI());
            return file.isFile() ? file : null;
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
    }

    static boolean isFipsJarPresent() {
        return false;
    }
}
