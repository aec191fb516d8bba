/*
 * Builds a list of hashed package names of installed non-system applications and stores it in the
 * request under this collector's name. collect first asks PackageManager for every installed
 * application. If that throws, it runs the "pm list packages" shell command and resolves each
 * listed name back to an ApplicationInfo. System apps are then dropped with isSystemApp, and each
 * remaining name is normalized with ByteStrings.normalize and passed through md5Hex. Collection is
 * synchronous and returns true even when nothing was stored.
 */
package com.ts.common.internal.core.collection.impl;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.raltevo.android.vhbuildertools.collection.CollectionRequest;
import com.raltevo.android.vhbuildertools.collection.Collector.CollectionContext;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.async.ByteStrings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Collects hashed names of the installed non-system packages
 */
public class InstalledPackagesCollector extends AbstractCollector {

    private static final String LOG_TAG = Logger.tagFor(InstalledPackagesCollector.class);
    private PackageManager packageManager;

    /**
     * Instantiates a new Installed packages collector.
     *
     * @param packageManager The android package manager allows access to the installed application packages
     */
    @Inject
    public InstalledPackagesCollector(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /**
     * Tests the FLAG_SYSTEM bit of the flags mask. An app whose flags include that bit counts as a
     * system app and is skipped.
     */
    private static boolean isSystemApp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    @Override
    public String getSourceName() {
        return "installed_packages";
    }

    @Override
    public boolean collect(CollectionRequest request, CollectionContext listener, Map<String, Object> params) {
        List<ApplicationInfo> applications;
        try {
            // might crash, though in most cases it does not
            applications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        } catch (Exception e) {
            Logger.warn(LOG_TAG, "caught PackageManager exception: " + e.getMessage());
            // The fallback starts from an empty list, so entries resolved before a failure in the
            // loop below are still reported.
            applications = new ArrayList<>(0);
            Process process;
            BufferedReader reader = null;
            try {
                process = Runtime.getRuntime().exec("pm list packages");
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Output lines look like "package:com.example.app", and the text after the
                    // first colon is kept. A line with no colon gives indexOf -1, so substring(0)
                    // keeps the whole line.
                    String packageName = line.substring(line.indexOf(':') + 1);
                    // A name that PackageManager cannot resolve throws NameNotFoundException. That
                    // exception ends the whole loop through the outer catch rather than skipping
                    // only that package.
                    applications.add(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
                }
                // Waits only after the command's output has been read to end of stream.
                process.waitFor();
            } catch (Exception bigE) {
                Logger.warn(LOG_TAG, "failed to read installed packages list: " + bigE.getMessage());
            } finally {
                // reader is still null when exec itself failed, so there is nothing to close.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ioException) {
                        Logger.warn(LOG_TAG, "failed to close buffer reader: " + ioException.getMessage());
                    }
                }
            }
        }
        List<String> userApps = null;
        // When neither path found any application, nothing is written to the request.
        if ((applications != null) && (applications.size() > 0)) {
            userApps = new ArrayList<>(applications.size());
            for (ApplicationInfo applicationInfo : applications) {
                if (!isSystemApp(applicationInfo)) { // Only add user app.
                    Logger.debug(LOG_TAG, "Adding package :" + applicationInfo.packageName);
                    // The request receives only the md5Hex of each normalized name; the plain name
                    // appears only in the debug log.
                    userApps.add(md5Hex(ByteStrings.normalize(applicationInfo.packageName)));
                }
            }

            // If every application is a system app, the list is empty and no entry is added.
            if (userApps.size() > 0) {
                request.putList(getName(), userApps);
            }
        }

        Logger.debug(LOG_TAG, "Collection sourceCollectionComplete");
        return true;
    }

    @Override
    public String toString() {
        return InstalledPackagesCollector.class.getSimpleName();
    }

}
