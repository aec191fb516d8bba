package com.talratia.otrf.device;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;

import com.talratia.otrf.text.Messages;
import com.talratia.otrf.xml.BinaryXmlParser;

/**
 * Supplies an XmlPullParser for a file in a package, read either from the APK zip or through the
 * asset manager.
 */
public final class ManifestReader {
  /**
   * Returns null for a null PackageManager or Resources, or for an empty package or file name.
   * Both names must be non-null, since validateArgs calls isEmpty on them.
   */
  public static XmlPullParser getXmlParser(PackageManager packageManager,
                                           Resources res,
                                           String packageName,
                                           String fileName) {
    logMessage(String.format(Messages.PARSER_REQUEST_FORMAT.get(), packageName, fileName));
    XmlPullParser parser = null;
    Boolean pass = validateArgs(packageManager, res, packageName, fileName);
    if (!pass)
      return null;

    logMessage(String.format(Messages.PARSER_STATE_FORMAT.get(),
                             useApkParser,
                             android.os.Build.VERSION.SDK_INT,
                             android.os.Build.MANUFACTURER.toLowerCase(),
                             android.os.Build.MODEL.toLowerCase()));
    // The APK path is tried only while useApkParser is set.
    if (useApkParser && (parser = parseApkXml(packageManager,
                                              packageName,
                                              fileName)) != null)
      return parser;

    // Reading from the APK failed, fall back to the asset manager from now on
    if (useApkParser) {
      // Only setUseApkParser can turn it back on.
      useApkParser = false;
      logMessage(Messages.APK_PARSER_DISABLED_PREFIX.get() + useApkParser);
    }
    parser = openAssetXml(res, fileName);
    return parser;
  }

  /**
   * Returns null when the package is unknown, its sourceDir is not an .apk path, or the zip cannot
   * be opened or read. The ZipFile must stay open while the parser reads from its entry stream.
   */
  private static XmlPullParser parseApkXml(PackageManager packageManager,
                                           String packageName,
                                           String fileName) {
    PackageInfo pi;
    try {
      pi = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      logMessage(Messages.PACKAGE_NOT_FOUND_PREFIX.get() + packageName);
      return null;
    }
    String sourceDir = pi.applicationInfo.sourceDir;
    if (!sourceDir.endsWith(".apk")) {
      logMessage(Messages.INVALID_FILE.get() + sourceDir);
      return null;
    }
    logMessage(Messages.SOURCE_DIR_PREFIX.get() + sourceDir);

    ZipFile apkFile;
    try {
      apkFile = new ZipFile(sourceDir);
    } catch (IOException e) {
      logMessage(Messages.ZIP_OPEN_FAILED_PREFIX.get() + e.getMessage());
      return null;
    }
    ZipEntry apkEntry = apkFile.getEntry(fileName);
    InputStream apkStream;
    try {
      apkStream = apkFile.getInputStream(apkEntry);
    } catch (IOException e) {
      logMessage(Messages.ZIP_ENTRY_FAILED_PREFIX.get() + e.getMessage());
      return null;
    }

    // Files inside an APK are stored as compiled binary XML, so they need this parser, whereas the
    // asset path uses the framework's parser.
    BinaryXmlParser p = new BinaryXmlParser();
    p.open(apkStream);
    return p;
  }

  private static XmlPullParser openAssetXml(Resources res, String fileName) {
    try {
      XmlPullParser p = res.getAssets().openXmlResourceParser(fileName);
      return p;
    } catch (IOException e) {
      logMessage(Messages.ASSET_PARSER_FAILED_PREFIX.get() + e.getMessage());
      return null;
    }
  }

  ManifestReader() {}

  private static Boolean validateArgs(PackageManager packageManager,
                                      Resources res,
                                      String packageName,
                                      String fileName) {
    if (packageManager == null) {
      logMessage(Messages.NULL_PACKAGE_MANAGER.get());
      return false;
    }

    if (res == null) {
      logMessage(Messages.NULL_RESOURCES.get());
      return false;
    }

    if (packageName.isEmpty()) {
      logMessage(Messages.EMPTY_PACKAGE_NAME.get());
      return false;
    }

    if (fileName.isEmpty()) {
      logMessage(Messages.INVALID_FILE.get());
      return false;
    }
    return true;
  }

  private static void logMessage(String msg) {
    Logger.log(Messages.MANIFEST_READER_TAG.get() + " " + msg);
  }

  /**
   * Starts false, so every request goes through the asset manager until setUseApkParser(true) is
   * called.
   */
  private static boolean useApkParser;

  private static boolean setUseApkParser(boolean enabled) {
    useApkParser = enabled;
    logMessage(Messages.USE_APK_PARSER_SET_PREFIX.get() + useApkParser);
    return true;
  }
}
