package com.talratia.otrf.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PermissionChecker extends BaseStore {

	/**
	 * Checks if the given permission was declared by the application in the manifest file
	 * @param context - android application context
	 * @param permission - permission string as declared in the Android manifest
	 * @return true if the permission has been explicitly declared by the application, regardless of user permission grants.
	 */
	public static boolean hasDeclaredPermission(Context context, String permission) {
		// Only the manifest declaration is checked; a declared runtime permission may still be
		// denied by the user.
		boolean res = false;

		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] requestedPermissions = packageInfo.requestedPermissions;
			// An app that declares no permissions reports null here, not an empty array.
			if (requestedPermissions == null) {
				return false;
			}
			for (String perm : requestedPermissions){
				if (perm.equals(permission)) {
					res = true;
					break;
				}
			}
		}

		catch (PackageManager.NameNotFoundException e) { }

		// If the package name is not found, the result stays false.
		return res;
	}

	/** Whether a runtime permission is granted to the app. */
	public static boolean isGranted(Context context, String permission) {
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasPermission(Context context, String permission) {
		return isGranted(context, permission);
	}
}
