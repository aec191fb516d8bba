package com.talratia.otrf.device;

import static com.talratia.otrf.text.EncodedStrings.*;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.Size;

import com.talratia.otrf.util.HexUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public final class DeviceInfo
    extends BaseStore
{
    /**
     * Returns the build's incremental version string straight from Build.VERSION, with no mapping
     * of a null or empty value.
     */
    private static String getBuildIncremental() {
        return Build.VERSION.INCREMENTAL;
    }
    private static int retryCount = 4;
    private static int shortDelay = 2;
    private static int longDelay = 6;
    /**
     * Sentinel megapixel result used by getCameraPictureMegapixels when the camera reports no
     * picture sizes at all.
     */
    private static float unavailableValue = -1.0f;
    /**
     * Divisor turning a pixel count into megapixels, e.g. 4000 x 3000 = 12,000,000 pixels gives
     * 12.0 before rounding.
     */
    private static int megaDivisor = 1000000;
    /**
     * Binary size units read by formatMemory: sizes of at least one mebibyte are printed in
     * gibibytes, e.g. 3,221,225,472 bytes gives "3.000".
     */
    private static long gibibyte = 1024L * 1024L * 1024L;
    private static long mebibyte = 1024L * 1024L;
    private static long kibibyte = 1024L;
    private static int unitOne = 1;
    /**
     * Returned by getNetworkType when the permission is missing, there is no ConnectivityManager
     * or capabilities, or no listed transport matches; it sits apart from the transport codes 0 to
     * 6.
     */
    private static int unknownNetworkType = 18;
    private static int countZero;
    /**
     * Doubled in getCpuUsage to index 8, so the ninth whitespace-separated column of each command
     * output line is the one summed.
     */
    private static int sampleSize = 4;
    private static int countFive = 5;
    private static int countThree = 3;
    private static int countTwo = 2;
    private static int levelThree = 3;
    /**
     * Compared by isInvalidDeviceId with exact, case-sensitive equals; a null argument there
     * throws NullPointerException rather than matching.
     */
    private static String[] invalidDeviceIds = {"", "000000000000000"};
    /**
     * Matched the same way by isFalseValueMarker, so "Unknown" with a capital letter is not
     * treated as a marker.
     */
    private static String[] falseValueMarkers = {"", "unknown", "0123456789ABCDEF"};

    /**
     * Legacy camera path: without the CAMERA permission it logs and returns -1 without opening any
     * camera.
     */
    private static float getCameraPictureMegapixels(Context context) {
        float fval = -1;
        if (!PermissionChecker.hasPermission(context, "android.permission.CAMERA")) {
            Logger.log("android.permission.CAMERA" + LOG_PERMISSION_MISSING.value() + fval);
            return fval;
        }

        try {
            // Opens camera 0; a RuntimeException here, such as when the camera is busy or absent,
            // is caught below and leaves the result at -1.
            Camera camera = Camera.open(0);
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();

                List<Camera.Size> sizes = params.getSupportedPictureSizes();
                // Widths and heights are collected into separate lists, so the maximum width and
                // maximum height may come from two different picture sizes.
                List<Integer> widths = new ArrayList<>(), heights = new ArrayList<>();
                for (int i = 0; i < sizes.size(); i++) {
                    Camera.Size size = sizes.get(i);
                    widths.add(size.width);
                    heights.add(size.height);
                }

                float megapixels;
                if ((widths.size() == 0) || (heights.size() == 0)) {
                    megapixels = unavailableValue;
                } else {
                    // Rounds to the nearest whole megapixel by adding 0.5 before floor; e.g. a
                    // largest width of 4032 and a largest height of 3024 give 12.19 and then 12.
                    megapixels = (float)Math.floor(((float)Collections.max(widths) * Collections.max(heights) / megaDivisor) + 0.5);
                }
                // Releases the camera before returning so the device can hand it to other clients.
                camera.release();
                fval = megapixels;
            }
        } catch (java.lang.RuntimeException e) {
            Logger.log(LOG_LEGACY_CAMERA_ERROR.value() + e.getMessage());
        }

        Logger.log(LOG_LEGACY_CAMERA_MEGAPIXELS.value() + fval);
        return fval;
    }

    /**
     * Builds a random UUID, so each call yields a different value and nothing stable across calls.
     */
    private static String generateUuid() {
        return UUID.randomUUID().toString();
    }
    /**
     * Maps an absent system property, which System.getProperty reports as null, to the empty
     * string.
     */
    private static String getSecondSystemProperty() {
        String property = System.getProperty(SECOND_SYSTEM_PROPERTY_NAME.value());
        return property == null ? "" : property;
    }
    /**
     * Probes the schemes in getDrmSchemes order and keeps only the first one that is supported and
     * answers; the output is that scheme's tag byte followed by the hex text of its unique id in
     * CHARSET_NAME encoding, or an empty array when no scheme succeeds.
     */
    private static byte[] getDrmDeviceIdBytes() {
        ArrayList<Pair<UUID, Integer>> drmSchemes = getDrmSchemes();
        ByteArrayOutputStream deviceIdsArray = new ByteArrayOutputStream();

        for (Pair<UUID, Integer> scheme : drmSchemes) {
            MediaDrm drm = null;
            try {
                if (MediaDrm.isCryptoSchemeSupported(scheme.first)) {
                    drm = new MediaDrm(scheme.first);
                    byte[] deviceIdenifcation = drm.getPropertyByteArray("deviceUniqueId");
                    deviceIdsArray.write(scheme.second);
                    byte[] encodedUniqueId = HexUtil.toHex(deviceIdenifcation).getBytes(CHARSET_NAME.value());
                    deviceIdsArray.write(encodedUniqueId, 0, encodedUniqueId.length);
                    // Stops after the first successful scheme, so later schemes are never queried
                    // even if they are supported.
                    break;
                }
            } catch (Exception e) {
                Logger.log(LOG_DRM_ERROR.value() + e.getLocalizedMessage());
                // Clears anything written for the failed scheme, such as a tag byte written before
                // the hex conversion failed, so the next scheme starts from an empty buffer.
                deviceIdsArray.reset();
            } finally {
                if (drm != null) {
                    // Closes the MediaDrm session on both the success and the failure path.
                    drm.close();
                }
            }
        }

        return deviceIdsArray.toByteArray();
    }
    @SuppressLint("InlinedApi")
    private static String getCpuAbi() {
        // Takes the first entry of SUPPORTED_ABIS, which the platform orders from most to least
        // preferred.
        return Build.SUPPORTED_ABIS[0];
    }
    /**
     * Builds a new list on each call; the Integer is the tag written ahead of the id in
     * getDrmDeviceIdBytes and before the colon in getDrmDeviceIds, and the list order is the
     * probing order.
     */
    private static ArrayList<Pair<UUID, Integer>> getDrmSchemes() {

        ArrayList<Pair<UUID, Integer>> results = new ArrayList<>();
        results.add(
            new Pair<UUID, Integer>(
                    UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"),
                    1
                    )
            );

        results.add(
            new Pair<UUID, Integer>(
                    UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95"),
                    4
                    )
            );

        results.add(
            new Pair<UUID, Integer>(
                    UUID.fromString("e2719d58-a985-b3c9-781a-b030af78d30e"),
                    2
                    )
            );

        results.add(
            new Pair<UUID, Integer>(
                    UUID.fromString("1077efec-c0b2-4d02-ace3-3c1e52e2fb4b"),
                    3
                    )
            );

        return results;
    }
    private static boolean isMusicActive(Context context) {
        // Check if music is playing
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            // cant check the state
            return false;
        }
        return audioManager.isMusicActive();
    }

    /**
     * Thin wrapper that logs the camera2 reading again under its own tag and returns it unchanged.
     */
    private static float getCameraMegapixels(Context context) {
        float fval = readCameraMegapixels(context);
        Logger.log(LOG_CAMERA_MEGAPIXELS.value() + fval);
        return fval;
    }

    /**
     * Reads only the first camera id's full sensor pixel array size; the result stays -1 when
     * there is no CameraManager, no camera, or an access or argument error.
     */
    private static float readCameraMegapixels(Context context) {
        Size largestSize = new Size(0, 0);
        float fval = -1;

        CameraManager cameramanager = (CameraManager)(context.getSystemService(Context.CAMERA_SERVICE));
        if (cameramanager != null) {
            try {
                // Get first camera only
                String[] cameraIds = cameramanager.getCameraIdList();
                if (cameraIds.length > 0) {
                    largestSize = cameramanager.getCameraCharacteristics(cameraIds[0])
                            .get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
                    // Same rounding as the legacy path: a 4000 x 3000 array gives 12.0 + 0.5,
                    // floored to 12.
                    fval = (float) Math.floor(((float) largestSize.getHeight() * largestSize.getWidth() / (float) megaDivisor) + 0.5);
                }
            } catch (CameraAccessException e) {
                Logger.log(LOG_CAMERA_ACCESS_ERROR.value() + e.getMessage());
            } catch (java.lang.IllegalArgumentException e) {
                Logger.log(LOG_CAMERA_ARGUMENT_ERROR.value() + e.getMessage());
            }
        }

        Logger.log(LOG_CAMERA2_MEGAPIXELS.value() + fval);
        return fval;
    }
    
    /**
     * When addDeviceID is false nothing is written and an empty array is returned.
     */
    private static byte[] getDrmIdBytes(Context context, boolean addDeviceID) {
        ByteArrayOutputStream drmIdsArray = new ByteArrayOutputStream();

        try {
            if (addDeviceID) {
                // Getting the device ID
                // Deliberately skipping first byte which is the DRM scheme id
                byte[] deviceDrmId = getDrmDeviceIdBytes();
                // A length above 1 ensures at least one byte of hex text follows the scheme tag
                // before it is dropped.
                if ((deviceDrmId != null) && (deviceDrmId.length > 1)) {
                    String stringDeviceDrmId = new String(deviceDrmId, 1, deviceDrmId.length - 1);
                    Logger.log(LOG_DRM_ID.value() + stringDeviceDrmId);
                    // Writes 6 in place of the original scheme tag, so a result of [1, 'a', 'b']
                    // becomes [6, 'a', 'b'].
                    drmIdsArray.write(6);
                    drmIdsArray.write(deviceDrmId, 1, deviceDrmId.length - 1);
                }
            }

            int numberOfAppDrmIds = drmIdsArray.size();
            numberOfAppDrmIds = drmIdsArray.size() - numberOfAppDrmIds;
        } catch (Exception e) {
            // Any failure returns whatever was already written to the buffer, which may be empty.
            Logger.log(LOG_DRM_ID_ERROR.value());
        }

        return drmIdsArray.toByteArray();
    }
    /**
     * Unlike getDrmDeviceIdBytes, queries every supported scheme and joins "tag:HEX;" pieces with
     * upper-case hex, e.g. "1:0A1B;3:FF00;"; a failing scheme is logged and left out, and the
     * result is "" when none succeeds.
     */
    private static String getDrmDeviceIds() {
        ArrayList<Pair<UUID, Integer>> drmSchemes = getDrmSchemes();
        StringBuilder output = new StringBuilder();

        for (Pair<UUID, Integer> scheme : drmSchemes) {
            MediaDrm drm = null;
            try {
                if (MediaDrm.isCryptoSchemeSupported(scheme.first)) {
                    drm = new MediaDrm(scheme.first);
                    byte[] deviceId = drm.getPropertyByteArray("deviceUniqueId");
                    output.append(scheme.second + ":" + HexUtil.toHex(deviceId).toUpperCase() + ";");
                }
            } catch (Exception e) {
                Logger.log(LOG_DRM_ERROR.value() + e.getLocalizedMessage());
            } finally {
                if (drm != null) {
                    drm.close();
                }
            }
        }

        return output.toString();
    }
    /**
     * Returns "" when the permission is missing or there is no FingerprintManager, the false
     * marker when hardware is absent or nothing is enrolled, and the true marker only when both
     * are present.
     */
    private static String getFingerprintState(Context context) {
        if (!PermissionChecker.hasPermission(context, FINGERPRINT_PERMISSION.value()))
            return "";

        FingerprintManager manager = (FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE); 
        if (manager == null) {
            Logger.log(LOG_NO_FINGERPRINT_MANAGER.value());
            return "";
        }
        if (!manager.isHardwareDetected()){
            // Does not have
            return VALUE_FALSE.value();
        } else if (!manager.hasEnrolledFingerprints()) {
            // Does not enrolled
            return VALUE_FALSE.value();
        } else {
            return VALUE_TRUE.value();
        }
    }
    /**
     * Returns "" without a PowerManager; otherwise the true or false marker from isInteractive.
     */
    private static String getScreenInteractiveState(Context context) {
        PowerManager manager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if (manager == null) {
            Logger.log(LOG_NO_POWER_MANAGER.value());
            return "";
        }

        if (manager.isInteractive()) {
            return VALUE_TRUE.value(); // is interactive
        } else {
            return VALUE_FALSE.value(); // not interactive
        }
    }
    // Returns 1 if the inspected object is a dynamic proxy, 0 if not, -1 on an unknown target or an error
    private static int checkProxyHook(final Context ctx, final String packageLoaderIdent) {
        try {
            // Reads a declared field from the PackageManager's concrete class and tests whether
            // the object it holds is a java.lang.reflect.Proxy instance.
            if (packageLoaderIdent.equals(HOOK_TARGET_PACKAGE_MANAGER.value())) {
                final PackageManager pm = ctx.getPackageManager();
                final Field fld = pm.getClass().getDeclaredField(PACKAGE_MANAGER_FIELD.value());
                fld.setAccessible(true);
                if (Proxy.isProxyClass(fld.get(pm).getClass())) {
                    return 1;
                }
            } else if (packageLoaderIdent.equals(HOOKED_CLASS_NAME.value())) {
                // Calls a no-argument static method on the named class and tests the returned
                // object's class; a null return throws NullPointerException, which the catch below
                // turns into -1.
                if (Proxy.isProxyClass(invokeStaticMethod(packageLoaderIdent, HOOKED_INSTANCE_METHOD.value()).getClass())) {
                    return 1;
                }
            } else if (packageLoaderIdent.equals(SECOND_HOOKED_CLASS_NAME.value())) {
                if (Proxy.isProxyClass(invokeStaticMethod(packageLoaderIdent, SECOND_HOOKED_INSTANCE_METHOD.value()).getClass())) {
                    return 1;
                }
            } else {
                Logger.log(LOG_UNKNOWN_HOOK_TARGET.value() + packageLoaderIdent);
                return -1;
            }
            // Reached for a recognised target whose inspected object is not a proxy.
            return 0;
        } catch (Exception e) {
            Logger.log(LOG_HOOK_CHECK_ERROR.value() + e.getLocalizedMessage());
            // A missing class, method or field, or an access failure, all end here with -1, the
            // same value as an unrecognised target.
            return -1;
        }
    }
    /**
     * Looks up a declared no-argument method by name and invokes it with a null receiver, which
     * only works for static methods; every reflection exception propagates to the caller.
     */
    private static Object invokeStaticMethod(String className, String methodName) throws ClassNotFoundException,
            NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        return Class.forName(className).getDeclaredMethod(methodName).invoke(null);
    }
    /**
     * Ignores the context and returns the empty string.
     */
    private static String getPlaceholder(Context context) {
        return "";
    }
    /**
     * Ignores the context and returns null, so callers must handle a null string.
     */
    private static String getNullString(Context context) {
        return null;
    }
    /**
     * Ignores the context and returns null instead of a Pair.
     */
    private static Pair<String, Integer> getEmptyPair(Context context) {
        return null;
    }
    /**
     * Returns "" without a KeyguardManager; otherwise the true or false marker from
     * inKeyguardRestrictedInputMode.
     */
    private static String getKeyguardState(Context context) {
        KeyguardManager manager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        if (manager == null) {
            Logger.log(LOG_NO_KEYGUARD_MANAGER.value());
            return "";
        }

       if (manager.inKeyguardRestrictedInputMode()) {
            return VALUE_TRUE.value();
        }

        return VALUE_FALSE.value();
    }
    private static boolean isDeveloperModeEnabled(Context context) {
        // Reads the secure setting with a default of 0, so a missing setting counts as disabled.
        return Settings.Secure.getInt(context.getContentResolver(), "development_settings_enabled", 0) != 0;
    }
    private static int getOrientation(Context context) {
        // Returns the orientation constant from the current Configuration of the context's
        // resources.
        return context.getResources().getConfiguration().orientation;
    }
    private static String getSocModel() {
        return Build.SOC_MODEL;
    }
    private static String getSocManufacturer() {
        return Build.SOC_MANUFACTURER;
    }
    /**
     * Physical diagonal in inches from pixel counts and dpi; e.g. 1080 x 2340 pixels at 400 dpi on
     * both axes give 2.7 and 5.85 inches and a diagonal of about 6.44.
     */
    private static double getScreenDiagonal(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthInches = 0;
        float heightInches = 0;
        // A zero dpi on either axis leaves both sides at 0, so the result is 0.0 rather than an
        // infinite or NaN value.
        if (metrics.xdpi != 0 && metrics.ydpi !=0) {
            widthInches = metrics.widthPixels / metrics.xdpi;
            heightInches = metrics.heightPixels / metrics.ydpi;
        }
        return Math.sqrt(widthInches * widthInches + heightInches * heightInches);
    }
    /**
     * Reads the instantaneous current property, which the platform reports in microamperes, and
     * divides by 1000 with integer truncation, e.g. 1,234,567 gives 1234; returns 0 without a
     * BatteryManager.
     */
    private static int getBatteryCapacity(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(BATTERY_SERVICE_NAME.value());
        if (batteryManager != null) {
            return batteryManager.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000;
        } else {
            return 0;
        }
    }
    private static int getBatteryPercent(Context context) {
        try {
            IntentFilter iFilter = new IntentFilter(BATTERY_ACTION.value());
            // Registering a null receiver only returns the current sticky battery intent; no
            // receiver stays registered.
            Intent battery = context.registerReceiver(null, iFilter);
            if (battery != null) {
                int level = battery.getIntExtra(BATTERY_LEVEL_EXTRA.value(), -1);
                int scale = battery.getIntExtra(BATTERY_SCALE_EXTRA.value(),  -1);
                // Guards against missing extras and division by zero; e.g. level 1 of scale 3
                // gives 33 because the cast to int truncates.
                if (level >= 0 && scale > 0) {
                    return (int)(((float)level/scale) * 100);
                } else {
                    return -1;
                }
            }
        } catch (Exception e) {
            Logger.log(LOG_BATTERY_ERROR.value() + e.getMessage());
        }
        return -1;
    }
    /**
     * Returns the raw health extra, or -1 when the extra or the sticky intent is missing or the
     * lookup throws.
     */
    private static int getBatteryHealth(Context context) {
        try {
            IntentFilter iFilter = new IntentFilter(BATTERY_ACTION.value());
            Intent battery = context.registerReceiver(null, iFilter);
            if (battery != null) {
                return battery.getIntExtra(BATTERY_HEALTH_EXTRA.value(), -1);
            }
        } catch (Exception e) {
            Logger.log(LOG_BATTERY_ERROR.value() + e.getMessage());
        }
        return -1;
    }
    /**
     * Same pattern for the status extra, with -1 for every failure.
     */
    private static int getBatteryStatus(Context context) {
        try {
            IntentFilter iFilter = new IntentFilter(BATTERY_ACTION.value());
            Intent battery = context.registerReceiver(null, iFilter);
            if (battery != null) {
                return battery.getIntExtra(BATTERY_STATUS_EXTRA.value(), -1);
            }
        } catch (Exception e) {
            Logger.log(LOG_BATTERY_ERROR.value() + e.getMessage());
        }
        return -1;
    }
    private static String getChargingState(Context context) {
        try {
            IntentFilter iFilter = new IntentFilter(BATTERY_ACTION.value());
            Intent battery = context.registerReceiver(null, iFilter);
            if (battery != null) {
                int status = battery.getIntExtra(CHARGING_STATUS_EXTRA.value(), -1);
                if (status != -1) {
                    // Status 2 (charging) and 5 (full) count as charging and any other reported
                    // status as not charging; a missing extra falls through to "".
                    return status == 2 || status == 5 ? VALUE_TRUE.value() : VALUE_FALSE.value();
                }
            }
        } catch (Exception e) {
            Logger.log(LOG_BATTERY_ERROR.value() + e.getMessage());
        }
        return "";
    }
    /**
     * Returns the raw plugged extra, or -1 when it cannot be read.
     */
    private static int getBatteryPlugged(Context context) {
        try {
            IntentFilter iFilter = new IntentFilter(BATTERY_ACTION.value());
            Intent battery = context.registerReceiver(null, iFilter);
            if (battery != null) {
                return battery.getIntExtra(BATTERY_PLUGGED_EXTRA.value(), -1);
            }
        } catch (Exception e) {
            Logger.log(LOG_BATTERY_ERROR.value() + e.getMessage());
        }
        return -1;
    }    
    /**
     * Returns -1 without an AudioManager, otherwise the platform ringer mode constant.
     */
    private static int getRingerMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am!=null ? am.getRingerMode() : -1;
    }
    /**
     * May return null when the service is unavailable; callers must check before use.
     */
    private static SensorManager getSensorManager(Context context) {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }
    /**
     * Returns false when there is no PowerManager, so absence reads the same as power saving being
     * off.
     */
    private static boolean isPowerSaveEnabled(Context context) {
        PowerManager manager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if (manager != null) {
            return manager.isPowerSaveMode();
        }
        return false;
    }
    /**
     * Returns 0 when the package lookup fails; versionCode is the legacy int form of the version.
     */
    private static int getVersionCode(Context context) {
        int version = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
            Logger.log(LOG_VERSION_CODE.value() + version);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return version;
    }
    /**
     * Returns "" when the lookup throws; versionName itself can be null when the package declares
     * none.
     */
    private static String getVersionName(Context context) {
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            Logger.log(LOG_VERSION_NAME.value() + version);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return version;
    }
    /**
     * Returns false when there is no WifiManager, so absence reads the same as Wi-Fi being off.
     */
    private static boolean isWifiEnabled(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            return wm.isWifiEnabled();
        } else {
            return false;
        }
    }
    /**
     * Returns false when there is no NfcManager or no default adapter, as on devices without NFC
     * hardware.
     */
    private static boolean isNfcEnabled(Context context) {
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        if (manager != null) {
            NfcAdapter adapter = manager.getDefaultAdapter();
            if (adapter != null) {
                return adapter.isEnabled();
            }
        }
        return false;
    }
    /**
     * Returns false when there is no WifiManager or no connection info, otherwise the hidden-SSID
     * flag of the current connection.
     */
    private static boolean isWifiHidden(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null && wm.getConnectionInfo() != null) {
            return wm.getConnectionInfo().getHiddenSSID();
        } else return false;
    }
    /**
     * Returns 999 when no WifiManager or connection info is available, keeping that case apart
     * from real dBm readings.
     */
    private static int getWifiRssi(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null && wm.getConnectionInfo() != null) {
            return wm.getConnectionInfo().getRssi();
        } 
        return 999;
    }
    /**
     * Linear exact match of the value against each entry of falseValueMarkers.
     */
    private static boolean isFalseValueMarker(final String theValue) {
        for (String tag : falseValueMarkers) {
            if (theValue.equals(tag)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Linear exact match of the value against each entry of invalidDeviceIds.
     */
    private static boolean isInvalidDeviceId(final String theValue) {
        for (String tag : invalidDeviceIds) {
            if (theValue.equals(tag)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Turns any exception from HexUtil into false, so callers always get a plain boolean.
     */
    private static boolean isEncodingValid(final String str) {
        try {
            return (HexUtil.isEncodingValid(str));
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Same wrapping for HexUtil.isDecodable: an exception counts as not decodable.
     */
    private static boolean isDecodable(final String str) {
        try {
            return (HexUtil.isDecodable(str));
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Only wired headsets, wired headphones and USB headsets count; built-in speakers and
     * Bluetooth outputs do not.
     */
    private static boolean hasAudioOutputDevice(Context context) {
        AudioManager amanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (amanager == null)
            return false;
        final AudioDeviceInfo[] devices = amanager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        if (devices != null) {
            for (AudioDeviceInfo ainfo : devices) {
                if (ainfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                    ainfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                    ainfo.getType() == AudioDeviceInfo.TYPE_USB_HEADSET) {
                        return true;
                    }
            }
        }
        return false;
    }
    /**
     * Calls getLockSecureState twice, so the keyguard service is queried twice; "" results when it
     * is unavailable.
     */
    private static String getLockType(Context context) {
        if (getLockSecureState(context).equals(VALUE_TRUE.value())) {
            return LOCK_TYPE_SECURE.value();
        } else if (getLockSecureState(context).equals(VALUE_FALSE.value())) {
            return LOCK_TYPE_INSECURE.value();
        } else {
            return "";
        }
    }
    /**
     * Returns "" without a KeyguardManager; otherwise the true marker when isDeviceSecure reports
     * a PIN, pattern or password lock, and the false marker if not.
     */
    private static String getLockSecureState(Context context)
    {
        KeyguardManager manager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        if (manager == null) {
            Logger.log(LOG_NO_KEYGUARD_MANAGER.value());
            return "";
        }

       if (manager.isDeviceSecure()) {
            return VALUE_TRUE.value();
        } else {
            return VALUE_FALSE.value();
        }
    }

    private static String getCoreCount()
    {
        // Number of processors available to the runtime, as a decimal string.
        return Integer.toString(Runtime.getRuntime().availableProcessors());
    }
    /**
     * Avoids repeating the manufacturer: manufacturer "Maker" with model "Maker 5" gives "Maker
     * 5", with model "5" gives "Maker 5"; the prefix test is case-sensitive.
     */
    private static String getDeviceModel()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }
    private static String getOsRelease()
    {
        return Build.VERSION.RELEASE;
    }
    private static int getSdkInt()
    {
        return Build.VERSION.SDK_INT;
    }
    /**
     * Free bytes usable by the app on the data partition; -1 when StatFs rejects the path.
     */
    private static long getAvailableStorageBytes() {
        try {
            StatFs statisticsCollector = new StatFs(Environment.getDataDirectory().getPath());
            return statisticsCollector.getAvailableBytes();
        } catch (java.lang.IllegalArgumentException e) {
            Logger.log(LOG_AVAILABLE_STORAGE_ERROR.value() + e.getMessage());
            return -1;
        }     
    }
    /**
     * A -1 byte count becomes "" through formatMemory.
     */
    private static String getAvailableStorageText() {
        return formatMemory(DeviceInfo.getAvailableStorageBytes());
    }
    /**
     * Total bytes of the data partition; -1 when StatFs rejects the path, which
     * getTotalStorageText turns into "".
     */
    private static long getTotalStorageBytes() {
        try {
            StatFs statisticsCollector = new StatFs(Environment.getDataDirectory().getPath());
            return statisticsCollector.getTotalBytes();
        } catch (java.lang.IllegalArgumentException e) {
            Logger.log(LOG_TOTAL_STORAGE_ERROR.value() + e.getMessage());
            return -1;
        }     
    }
    private static String getTotalStorageText() {
        return formatMemory(getTotalStorageBytes());
    }
    // Size in gibibytes with three decimals, "0" below one mebibyte, "" for a negative size
    private static String formatMemory(long bytes) {
        // Zero and small sizes pass this test and print "0"; e.g. 524,288 bytes is half a mebibyte
        // and gives "0".
        if (bytes >= 0L) {
            double value = bytes;
            if (value / mebibyte >= 1.0) {
                // Locale.US keeps the decimal separator a dot whatever the device locale.
                return String.format(Locale.US, "%.3f", value / gibibyte);
            }
            return "0";
        }
        return "";
    }
    /**
     * Transports are tested in a fixed order and the first match wins, so a network carrying both
     * VPN and Wi-Fi transports reports 1, not 4.
     */
    private static int getNetworkType(Context context) {
        if (!PermissionChecker.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            Logger.log("android.permission.ACCESS_NETWORK_STATE" + LOG_PERMISSION_DENIED.value() + unknownNetworkType);
            return unknownNetworkType;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (networkCapabilities != null) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return 1;
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return 0;
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return 4;
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return 3;
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    return 2;
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB)) {
                    return 6;
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                    return 5;
                }
            }
        }
        return unknownNetworkType;
    }
    
    /**
     * Returns true only when the permission is held and the active network has the validated
     * capability; false in every other case.
     */
    private static boolean hasNetworkValidated(Context context) {
        if (!PermissionChecker.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            Logger.log("android.permission.ACCESS_NETWORK_STATE" + LOG_PERMISSION_DENIED.value() + false);
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (networkCapabilities != null) {
                return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }
        return false;
    }

    /**
     * Each interface adds its name and up flag; unless level is 1 it also adds display name,
     * virtual flag, MTU, point-to-point flag, MAC, index, parent index, numbered addresses and
     * their count; a ";" entry closes each interface.
     */
    private static String[] getNetworkInterfaceInfo(final int level) {
        ArrayList<String> interfaces = new ArrayList<>();
        try {
            List<NetworkInterface> nicList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nic : nicList) {
                interfaces.add(INTERFACE_NAME_KEY.value() + "-" + nic.getName());
                try {
                    interfaces.add(INTERFACE_UP_KEY.value() + "-" + (nic.isUp() ? 1 : 0));
                } catch (SocketException e1) {
                }
                // Level 1 stops after the name and up flag but still closes the group with ";".
                if ((level) == 1) {
                    interfaces.add(";");
                    continue;
                }
                interfaces.add(INTERFACE_DISPLAY_NAME_KEY.value() + "-" + nic.getDisplayName());
                interfaces.add(INTERFACE_VIRTUAL_KEY.value() + "-" + (nic.isVirtual() ? 1 : 0));
                try {
                    interfaces.add(INTERFACE_MTU_KEY.value() + "-" + nic.getMTU());
                } catch (SocketException e1) {
                }
                try {
                    interfaces.add(INTERFACE_POINT_TO_POINT_KEY.value() + "-" + (nic.isPointToPoint() ? 1 : 0));
                } catch (SocketException e1) {
                }
                try {
                    byte[] mac = nic.getHardwareAddress();
                    if (mac != null) {
                        StringBuilder sb = new StringBuilder(18);
                        for (byte b : mac) {
                            if (sb.length() > 0) {
                                sb.append(':');
                            }
                            // Each byte becomes two lower-case hex digits joined by colons;
                            // Formatter prints a Byte with %x unsigned, so -1 gives "ff" and the
                            // bytes 10 and 27 give "0a:1b".
                            sb.append(String.format("%02x", b));
                        }
                        interfaces.add(INTERFACE_MAC_KEY.value() + "-" + sb.toString());
                    }
                } catch (SocketException e1) {
                }
                interfaces.add(INTERFACE_INDEX_KEY.value() + "-" + nic.getIndex());
                NetworkInterface parentnic = nic.getParent();
                if (parentnic != null) {
                    interfaces.add(INTERFACE_PARENT_INDEX_KEY.value() + "-" + parentnic.getIndex());
                }
                List<InetAddress> inetAddresses = Collections.list(nic.getInetAddresses());
                int count = 0;
                for (InetAddress inetAddress : inetAddresses) {
                    // Address keys carry their position, e.g. a key with 0 then 1 appended, and a
                    // count entry follows them.
                    interfaces.add(INTERFACE_ADDRESS_KEY.value() + count + "-" + inetAddress.toString());
                    count++;
                }
                interfaces.add(INTERFACE_ADDRESS_COUNT_KEY.value() + "-" + count);
                interfaces.add(";");
            }
        } catch (SocketException e) {
            Logger.log(LOG_INTERFACES_ERROR.value());
            // Failing to enumerate interfaces discards any partial entries and returns an empty
            // array.
            return new String[0];
        }
        Logger.log(LOG_INTERFACES_DONE.value());
        return interfaces.toArray(new String[interfaces.size()]);
    }
    /**
     * Used memory is total minus available, in thousands of bytes: 4,000,000,000 total and
     * 1,500,000,000 available give 2,500,000.
     */
    private static long getUsedMemory(Context context) {
        ActivityManager actman = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        actman.getMemoryInfo(memoryInfo);
        // used memory in units of 1000 bytes
        return (memoryInfo.totalMem - memoryInfo.availMem) / 1000;
    }
    /**
     * Total RAM formatted by formatMemory as gibibytes with three decimals.
     */
    private static String getTotalMemory(Context context) {
        ActivityManager actman = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        actman.getMemoryInfo(memoryInfo);
        return formatMemory(memoryInfo.totalMem);
    }
    /**
     * Available RAM formatted the same way as getTotalMemory.
     */
    private static String getAvailableMemory(Context context) {
        ActivityManager actman = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        actman.getMemoryInfo(memoryInfo);
        return formatMemory(memoryInfo.availMem);
    }
    /**
     * Returns getCpuUsage's text unchanged.
     */
    private static String getCpuUsageText()
    {
        return getCpuUsage();
    }
    /**
    * Runs the shell command and sums the ninth column of every output line.
    * Lines whose column does not parse as a float are skipped.
    **/
    private static String getCpuUsage() {
        BufferedReader reader = null;
        float totalcpupercent = 0;
        try {
            // Passes the command to the shell with -c so the shell interprets the whole command
            // string.
            String commands[] = new String[]{SHELL_PATH.value(), "-c", SHELL_COMMAND.value()};
            Process proc = Runtime.getRuntime().exec(commands);
            reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            for (String line = ""; (line = reader.readLine()) != null;) {
                // Trims before splitting on whitespace runs so leading spaces do not create an
                // empty first column.
                String []cols = line.trim().split("\\s+");
                // Lines with fewer than nine columns, such as blanks, add nothing; e.g. rows whose
                // ninth columns are "3.5" and "1.5" give a total of 5.0.
                if (cols.length > sampleSize*2) {
                    try {
                        totalcpupercent += Float.parseFloat(cols[sampleSize*2]);
                    } catch (java.lang.NumberFormatException e) {
                    }
                }
            }
        } catch (IOException e) {
            Logger.log(LOG_COMMAND_ERROR.value() + e.getMessage());
        } catch (Exception e) {
            Logger.log(LOG_COMMAND_ERROR.value() + e.getMessage());
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                Logger.log(LOG_READER_CLOSE_ERROR.value() + e.getMessage());
            }
        }
        // When the command cannot run, the sum stays 0 and "0.0" is returned.
        return String.valueOf(totalcpupercent);
    }
    /**
     * Constructs the named class with boolean true, calls its start method, then reads its value
     * method as a Number; any failure gives "0.0".
     */
    private static String readMetricValue() {
        float value;
        try {
            Class<?> metricClass = Class.forName(METRIC_CLASS_NAME.value());
            Object instance = metricClass.getConstructor(boolean.class).newInstance(Boolean.TRUE);
            metricClass.getMethod(METRIC_START_METHOD.value()).invoke(instance);
            value = ((Number) metricClass.getMethod(METRIC_VALUE_METHOD.value()).invoke(instance)).floatValue();
        } catch (Exception e) {
            Logger.log(LOG_METRIC_ERROR.value());
            value = 0.0f;
        }
        return Float.toString(value);
    }
    /**
     * Gets an instance from a static method, reads a declared Map field from it through reflection
     * and returns its entry count; any failure, including a null map, gives -1.
     */
    private static int getReflectedMapSize() {
        try {
            String className = HOOKED_CLASS_NAME.value();
            Object instance = invokeStaticMethod(className, MAP_OWNER_METHOD.value());
            Field field = Class.forName(className).getDeclaredField(MAP_FIELD_NAME.value());
            field.setAccessible(true);
            return ((Map<?, ?>) field.get(instance)).size();
        } catch (Exception e) {
            Logger.log(LOG_MAP_SIZE_ERROR.value() + e.getLocalizedMessage());
            return -1;
        }
    }
    /**
     * Calls a static factory that takes a Context, then a no-argument getter on the returned
     * object; "" when any step fails.
     */
    private static String getReflectedIdentifier(Context context) {
        String identifier = "";
        try {
            Class<?> identifierClass = Class.forName(IDENTIFIER_CLASS_NAME.value());
            Object instance = identifierClass.getDeclaredMethod(IDENTIFIER_FACTORY_METHOD.value(), Context.class)
                    .invoke(identifierClass, context);
            identifier = (String) instance.getClass().getMethod(IDENTIFIER_GETTER_METHOD.value()).invoke(instance);
            Logger.log(LOG_IDENTIFIER.value() + identifier);
        } catch (Exception e) {
            Logger.log(LOG_IDENTIFIER_ERROR.value() + e.getLocalizedMessage());
        }
        return identifier;
    }
    
    /**
     * Returns null rather than "" when the target package is not found, so callers must check for
     * null.
     */
    private static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(TARGET_PACKAGE_NAME.value(), 0);			
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(LOG_PACKAGE_NOT_FOUND.value());
        }
        if (packageInfo != null) {
            Logger.log(String.format(PACKAGE_VERSION_FORMAT.value(), packageInfo.versionCode, packageInfo.versionName));
            return packageInfo.versionName;
        }
        return null;
    }
    /**
     * Returns "" unless this app is a profile owner; then "true" or "false" depending on whether a
     * pending system update is reported for the first active admin.
     */
    private static String isProfileOwner(Context context) {
        String isProfileOwner = "";
        try {
            DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            boolean isProfileOwnerApp = manager.isProfileOwnerApp(context.getApplicationContext().getPackageName());
            if (isProfileOwnerApp) {
                // An empty or null admin list throws here, and the catch below leaves the result
                // at "".
                isProfileOwner = Boolean.toString(manager.getPendingSystemUpdate(manager.getActiveAdmins().get(0)) != null);
            }
            Logger.log(context.getApplicationContext().getPackageName() + " is " + (isProfileOwnerApp ? "" : "not ") + PROFILE_OWNER_SUFFIX.value());
        } catch (Exception e) {
            Logger.log(LOG_PROFILE_OWNER_ERROR.value() + e.getMessage());
        }
        Logger.log(LOG_PENDING_UPDATE.value() + isProfileOwner + "'");
        return isProfileOwner;
    }
    /**
     * Loads the properties class through the context's class loader and calls its static
     * get(String); any reflection failure returns null.
     */
    public static String loadSystemProperty(Context context, String name) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> systemProperties = classLoader.loadClass(PROPERTIES_CLASS_NAME.value());
            Method get = systemProperties.getMethod("get", String.class);

            Object[] params = new Object[1];
            params[0] = name;

            // Passes the Class object as the receiver, which invoke ignores for a static method.
            return (String) get.invoke(systemProperties, params);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalArgumentException e) {
        }
        return null;
    }
    /**
     * Unlike getSecondSystemProperty, returns null when the property is absent and "" only when
     * reading throws, such as a SecurityException.
     */
    private static String getSystemProperty()
    {
        String systemProperty = "";
        try {
            systemProperty = System.getProperty(SYSTEM_PROPERTY_NAME.value());
        } catch (Exception e) {
            Logger.log(LOG_SYSTEM_PROPERTY_ERROR.value() + e.getMessage());
        }
        return systemProperty;
    }
    /**
     * The offset includes daylight saving at the current instant; e.g. 19,800,000 ms gives 330
     * minutes, with any leftover seconds truncated.
     */
    private static int getTimezoneOffsetMinutes()
    {
        TimeZone timeZone = TimeZone.getDefault();
        Date now = new Date();
        int offsetFromUtc = timeZone.getOffset(now.getTime());
        int offsetFromUtcMinutes = offsetFromUtc / 1000 / 60;
        return offsetFromUtcMinutes;
    }

    /**
     * Only tried when PermissionChecker.hasDeclaredPermission passes; returns "" otherwise or when
     * there is no adapter or name.
     */
    private static String getBluetoothName(Context context) {
        if (PermissionChecker.hasDeclaredPermission(context, BLUETOOTH_PERMISSION.value())) {
            BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bAdapter != null) {
                String name = bAdapter.getName();
                if (name != null) {
                    Logger.log(LOG_BLUETOOTH_NAME.value() + name);
                    return name;
                }
            }
        }
        return "";
    }
    /**
     * Returns the bonded device count as a decimal string only when BLUETOOTH_CONNECT is held and
     * the adapter is on; "" in every other case, including any exception.
     */
    private static String getBondedDeviceCount(Context context) {
        try {
            BluetoothAdapter adapter = null;
            if (PermissionChecker.hasPermission(context, "android.permission.BLUETOOTH_CONNECT")) {
                BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                if (manager != null) {
                    adapter = manager.getAdapter();
                }
            }
            if (adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON) {
                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                if (devices != null) {
                    return Integer.toString(devices.size());
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Current ring stream volume index, or -1 without an AudioManager.
     */
    private static int getRingVolume(Context context) {
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            return audio.getStreamVolume(AudioManager.STREAM_RING);
        } else {
            return -1;
        }
    }
    
    /**
     * Current music stream volume index, or -1 without an AudioManager.
     */
    private static int getMusicVolume(Context context) {
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else {
            return -1;
        }
    }
    
    /**
     * Reads the system brightness setting; -1 when the setting does not exist.
     */
    private static int getScreenBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Logger.log(LOG_BRIGHTNESS_ERROR.value());
            return -1;
        }
    }
    /**
     * Counts colon-separated component names, e.g. "a/.X:b/.Y" gives 2; 0 for a null or empty
     * setting and -1 on any exception.
     */
    private static int getAccessibilityServiceCount(Context context) {
        try {
            // Get the enabled accessibility services
            String enabledServices = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            
            if (enabledServices != null && !enabledServices.isEmpty()) {
                // Count the number of enabled services
                String[] serviceArray = enabledServices.split(":");
                return serviceArray.length;
            }
            return 0; // No enabled services
        } catch (Exception e) {
            return -1;
        }
    }
    
    /**
     * With multiple signers returns the current APK signers; with one signer returns its
     * certificate history, which can include earlier rotated certificates; null on any failure,
     * including a null signingInfo.
     */
    private static Signature[] getSigners(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = packageInfo.signingInfo;
            if (signingInfo.hasMultipleSigners()) {
                return signingInfo.getApkContentsSigners();
            } else {
                return signingInfo.getSigningCertificateHistory();
            }
        } catch (Exception e) {
            Logger.log(LOG_SIGNERS_ERROR.value() + e.getLocalizedMessage());
            return null;
        }
    }
    /**
     * Parses the signature bytes as a certificate of CERTIFICATE_TYPE; null when parsing fails or
     * the result is not an X509Certificate.
     */
    private static X509Certificate parseCertificate(Signature signature) {
        try {
            ByteArrayInputStream certStream = new ByteArrayInputStream(signature.toByteArray());
            return (X509Certificate) CertificateFactory.getInstance(CERTIFICATE_TYPE.value()).generateCertificate(certStream);
        } catch (Exception e) {
            Logger.log(LOG_CERTIFICATE_PARSE_ERROR.value() + e.getLocalizedMessage());
            return null;
        }
    }
    /**
     * Hashes the certificate's encoded form with the named algorithm and returns lower-case hex;
     * "" when the algorithm is unknown or encoding fails.
     */
    private static String getCertificateDigest(X509Certificate certificate, String alogrithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(alogrithm);
            digest.update(certificate.getEncoded());
            return HexUtil.toHex(digest.digest()).toLowerCase();
        } catch (Exception e) {
            Logger.log(LOG_DIGEST_ERROR.value() + e.getLocalizedMessage());
            return "";
        }
    }
    /**
     * Splits a DN on commas and adds "name_attr-value" for each element with exactly one '=', e.g.
     * "CN=Foo, O=Bar" with name N adds "N_CN-Foo" and "N_O-Bar"; an element with no '=' or several
     * is skipped.
     */
    private static void appendDnEntries(String dnString, String parameterName, ArrayList<String> interfaces) {
        if (dnString != null) {
            String []elements = dnString.split(",");
            if (elements != null) {
                for (String element : elements) {
                    element = element.trim();
                    String []splited = element.split("=");
                    if (splited != null && splited.length == 2) {
                        interfaces.add(parameterName + "_" + splited[0] + "-" + splited[1]);
                    }
                }
            }
        }
    }
    /**
     * For each parsable signer certificate adds a first digest entry; unless level is 1, also a
     * second digest and the issuer and subject entries; ";" closes each certificate, and
     * unparsable certificates add nothing.
     */
    private static String[] getSignatureInfo(Context context, String packageName, final int level) {
        ArrayList<String> interfaces = new ArrayList<>();
        try {
            Signature []signatures = getSigners(context, packageName);
            if (signatures != null) {
                for (Signature signature : signatures) {
                    X509Certificate certificate = parseCertificate(signature);
                    if (certificate != null) {
                        // The key is the algorithm name with hyphens removed, followed by "-" and
                        // the hex digest, which is "" when hashing failed.
                        interfaces.add(DIGEST_ALGORITHM.value().replace("-", "") + "-" + getCertificateDigest(certificate, DIGEST_ALGORITHM.value()));
                        if ((level) == 1) {
                            interfaces.add(";");
                            continue;
                        }
                        interfaces.add(SECOND_DIGEST_ALGORITHM.value().replace("-", "") + "-" + getCertificateDigest(certificate, SECOND_DIGEST_ALGORITHM.value()));
                        appendDnEntries(certificate.getIssuerDN().toString(), ISSUER_KEY.value(), interfaces);
                        appendDnEntries(certificate.getSubjectDN().toString(), SUBJECT_KEY.value(), interfaces);
                        interfaces.add(";");
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(LOG_SIGNATURE_INFO_ERROR.value() + e.getLocalizedMessage());
        }
        return interfaces.toArray(new String[interfaces.size()]);
    }
}
