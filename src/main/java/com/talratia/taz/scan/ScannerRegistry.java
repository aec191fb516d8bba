package com.talratia.taz.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

/** Finds the scanners the app names under a meta-data key (comma-separated class names). */
public final class ScannerRegistry {
    private ScannerRegistry() {
    }

    public static ArrayList<Scanner> find(Context context, String key) {
        ArrayList<Scanner> scanners = new ArrayList<>();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String names = metaData == null ? null : metaData.getString(key);
            if (names == null) {
                return scanners;
            }
            for (String name : names.split(",")) {
                Object scanner = Class.forName(name.trim()).getDeclaredConstructor().newInstance();
                if (scanner instanceof Scanner) {
                    scanners.add((Scanner) scanner);
                }
            }
        } catch (Exception e) {
            // an unknown package or class leaves the scanners found so far
        }
        return scanners;
    }
}
