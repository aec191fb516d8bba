package com.ts.common.internal.core.collection.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.collection.CollectionRequest;
import com.raltevo.android.vhbuildertools.collection.Collector.CollectionContext;

/**
 * App permissions collector.
 * <p>
 * Collects the permissions requested by this app and whether they are granted.
 * </p>
 */
public class AppPermissionsCollector extends AbstractCollector {
    private static final String TAG11 = Logger.tagFor(AppPermissionsCollector.class);
    private PackageManager packageManager;
    private String packageName;

    @Inject
    public AppPermissionsCollector(Context context, PackageManager pm) {
        this.packageManager = pm;
        packageName = context.getPackageName();
    }

    @Override
    public String getSourceName() {
        return "app_permissions";
    }

    /**
     * Built on StrictJsonObject, so an unsupported value throws IllegalArgumentException, which
     * collect catches.
     */
    private static class PermissionEntry extends StrictJsonObject {
        public PermissionEntry(String name, Boolean granted) {
            put("name", name);
            put("granted", granted);
        }
    }

    @Override
    public boolean collect(CollectionRequest request, CollectionContext context, Map<String, Object> params) {
        packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        List<PermissionEntry> grantedPermissions = new LinkedList<>();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);

            String[] requestedPermissions = packageInfo.requestedPermissions;
            // Both arrays are needed because the grant flags line up with the permission names by
            // index.
            if (requestedPermissions != null && packageInfo.requestedPermissionsFlags != null) {
                String permName;
                boolean granted;
                for (int i = 0; i < requestedPermissions.length; i++) {
                    permName = requestedPermissions[i];
                    // A permission counts as granted only when the REQUESTED_PERMISSION_GRANTED
                    // bit is set in its flags.
                    granted = (packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;

                    Logger.debug(TAG11, "Adding permission with name: " + permName + ", granted: " + granted);
                    grantedPermissions.add(new PermissionEntry(permName, granted));
                }
                // The list is published only when both arrays are present. After an exception
                // nothing is published.
                request.putList(getSourceName(), grantedPermissions);
            }
        } catch (Exception e) {
            Logger.logException(TAG11, "Exception caught: " + e.getMessage(), e);
        }

        Logger.debug(TAG11, "AppPermissions collection completed");
        return true;
    }

    @Override
    public String toString() {
        return AppPermissionsCollector.class.getSimpleName();
    }
}
