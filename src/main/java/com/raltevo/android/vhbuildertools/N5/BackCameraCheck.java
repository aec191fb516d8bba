/*
 * Implements the camera feature check by reading each camera ID from the system CameraManager and
 * checking its lens direction. A failure on one camera is logged and skipped, so a single
 * unreadable camera does not end the scan, while an exception from getCameraIdList reaches the
 * caller.
 */
package com.raltevo.android.vhbuildertools.N5;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;

import com.raltevo.android.vhbuildertools.logging.Logger;

/**
 * Returns true as soon as any camera reports LENS_FACING_BACK. Other lens directions never count.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BackCameraCheck implements CameraFeatureCheck {

	private static final String TAG = Logger.tagOf(BackCameraCheck.class);

	@Override
	public boolean isAvailable(Context ctx) throws Exception {
		boolean foundCamera = false;
		CameraManager manager = ctx.getSystemService(CameraManager.class);
		String[] cameras = manager.getCameraIdList();
		for (int i = 0; i < cameras.length; i++) {
			String cameraId = cameras[i];
			try {
				CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
				// The Integer from get is unboxed for the comparison; a null lens value throws
				// NullPointerException, which the catch below logs like any other failure.
				if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_BACK) {
					foundCamera = true;
					break;
				}
			} catch (Exception e) {
				Logger.log(TAG, "Could not get camera characteristics");
			}
		}
		return foundCamera;
	}
}
