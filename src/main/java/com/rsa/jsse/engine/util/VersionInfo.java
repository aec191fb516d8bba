package com.rsa.jsse.engine.util;

import com.rsa.jsse.JsseProvider;

import java.io.InputStream;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Static initialization runs in declaration order. manifestAttributes must stay above
 * implementationTitle. If the two were swapped, getManifestValue would see null during class
 * initialization and return the error message.
 */
public final class VersionInfo {
    private static final String version = "6.2.5";
    private static final String releaseDate = "17 September 2019";

    private static final String providerResourcePath = "/com/rsa/jsse/JsseProvider.class";
    private static final String manifestErrorMessage = "Attributes could not be determined, problem reading manifest.";
    private static final Attributes manifestAttributes = readManifestAttributes();
    private static final String implementationTitle = getManifestValue("Implementation-Title");

    public static String getVersion() {
        return version;
    }

    public static String getReleaseDate() {
        return releaseDate;
    }

    public static String getProductName() {
        return "SSL-J " + getVersion();
    }

    public static String getProductLabel() {
        return "SSL-J " + getVersion();
    }

    public static String getFullDescription() {
        return "SSL-J " + getVersion() + " " + getReleaseDate();
    }

    private static String getManifestValue(final String key) {
        String result;
        // Returns null when the manifest lacks the key. Returns the error message only when the
        // manifest could not be read at all.
        if (manifestAttributes != null) {
            result = manifestAttributes.getValue(key);
        } else {
            result = manifestErrorMessage;
        }
        return result;
    }

    private static Attributes readManifestAttributes() {
        try {
            // The class resource URL is cut just before the resource path and the manifest path is
            // appended. For example, "jar:file:/a.jar!/com/rsa/jsse/JsseProvider.class" becomes
            // "jar:file:/a.jar!/META-INF/MANIFEST.MF".
            String jsseClassUrl = JsseProvider.class.getResource(providerResourcePath).toString();
            int startIndex = 0;
            int length = startIndex + jsseClassUrl.indexOf(providerResourcePath);
            String jsseJarPath = jsseClassUrl.substring(0, length) + "/META-INF/MANIFEST.MF";
            URL manifestUrl = new URL(jsseJarPath);

            try (InputStream manifestStream = manifestUrl.openStream()) {
                return new Manifest(manifestStream).getMainAttributes();
            }
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * This method is designed to return a numeric value that represents the current product version so that
     * version comparisons can be done in an automated fashion.
     * It will parse the value returned by the {@link #getVersion()} method and convert it to a number.
     * Note that this method assumes that the dot character ('.') is only used in the version to separate the various numeric values.
     * @return the numeric part of the version
     */
    public static double getVersionNumber() {
        double doubleVersion = 0;
        try {
            // The major part keeps its dot and the later dots are dropped. So "6.2.5" becomes "6."
            // + "25" and parses to 6.25. Any parse failure returns 0.
            String strVersion = VersionInfo.getVersion();
            String strVersionMajor = strVersion.substring(0, strVersion.indexOf('.', 0) + 1);
            String strVersionMinor = strVersion.substring(strVersion.indexOf('.', 0) + 1, strVersion.length());

            strVersionMinor = strVersionMinor.replace(".", "");
            doubleVersion = Double.parseDouble(strVersionMajor + strVersionMinor);
        } catch (Exception e) {
            doubleVersion = 0;
        }
        return doubleVersion;
    }
}
