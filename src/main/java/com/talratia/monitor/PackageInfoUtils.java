package com.talratia.monitor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talratia.taz.scan.Scanner;
import com.talratia.taz.scan.ScannerRegistry;
import com.talratia.taz.text.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PackageInfoUtils extends Collector {

    PackageInfoUtils() {
    }

    /**
     * Never returns null: a null context or any failure gives an empty array. With
     * excludeSystemPackages, packages carrying FLAG_SYSTEM are left out.
     */
    private static String[] listPackages(Context context, boolean excludeSystemPackages) {
        if (context == null) {
            return new String[0];
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageInfoListNonSystem = packageManager.getInstalledPackages(0);
            List<String> packageNameList = new ArrayList<>(packageInfoListNonSystem.size());
            for (PackageInfo packageInfo : packageInfoListNonSystem) {
                if (excludeSystemPackages) {
                    int systemAppsMask = ApplicationInfo.FLAG_SYSTEM;
                    if ((packageInfo.applicationInfo.flags & systemAppsMask) != systemAppsMask)
                        packageNameList.add(packageInfo.packageName);
                } else {
                    packageNameList.add(packageInfo.packageName);
                }
            }
            return packageNameList.toArray(new String[packageNameList.size()]);
        } catch (Exception e) {
            Logger.debug(Strings.PACKAGE_ERROR_LOG.value() + e.getMessage());
            return new String[0];
        }
    }

    /**
     * Unlike listPackages, this has no null check and no catch, so a null context or a package
     * manager failure throws to the caller.
     */
    private static String[] listAllPackageNames(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        List<String> packageNameList = new ArrayList<>(packageInfoList.size());
        for (PackageInfo packageInfo : packageInfoList) {
            packageNameList.add(packageInfo.packageName);
        }
        return packageNameList.toArray(new String[packageNameList.size()]);
    }

    /**
     * Returns 0 for null input, an unknown package or any failure. File.lastModified also gives 0
     * when the APK file does not exist.
     */
    private static long getLastModified(Context context, String packageName) {
        if (context == null || packageName == null) {
            return 0L;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            File file = new File(info.sourceDir);
            return file.lastModified();
        } catch (Exception e) {
            Logger.debug(Strings.PACKAGE_ERROR_LOG.value() + e.getMessage());
            return 0L;
        }
    }

    private static boolean isEmulated(Context context) {
        return false;
    }

    /**
     * Returns null rather than an empty array when the registry finds no scanner.
     */
    private static Scanner[] getScanners(Context ctx) {
        ArrayList<Scanner> scannerList = ScannerRegistry.find(ctx, Strings.SCANNER_KEY.value());
        int scannerCount = scannerList.size();
        if (scannerCount > 0) {
            Scanner[] scanners = new Scanner[scannerCount];
            scannerList.toArray(scanners);
            return scanners;
        } else {
            return null;
        }
    }
}
