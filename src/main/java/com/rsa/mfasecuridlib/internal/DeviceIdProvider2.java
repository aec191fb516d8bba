/*
 * Supplies a device ID string, resolved once per process into the static cachedDeviceId. On first
 * use it reads AppSetting_DevIDValue from the shared settings. If that is absent or empty, it
 * passes a 12-byte buffer to CryptoEngine.storeBackupBlob, hex-encodes the buffer and saves the
 * result, so later runs read the stored value instead.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

public class DeviceIdProvider2 implements Marker5 {
    public static String cachedValueH;
    public static String cachedValueI;
    public static String cachedDeviceId;
    public static String cachedValueG;

    public String cachedValueD;
    public String cachedValueC;
    public String cachedValueE;

    public Context context;

    public AppSettingsStore settingsStore = null;


    public DeviceIdProvider2(Context context) {
        this.context = context;
        this.settingsStore = AppSettingsStore.getInstance(context);
    }

    public String getDeviceId() throws DeviceIDInaccessibleException {
        // The cache is static, so every instance returns the same ID once any of them has resolved
        // it.
        String cached = DeviceIdProvider2.cachedDeviceId;
        if (cached != null) {
            return cached;
        }

        String devIDValue = this.settingsStore.getPreferences().getString("AppSetting_DevIDValue", "");

        if (devIDValue != null && !devIDValue.equals("")) {
            DeviceIdProvider2.cachedDeviceId = devIDValue;
        } else {
            byte[] randomBytes = new byte[12];
            try {
                CryptoEngine.getInstance().storeBackupBlob(randomBytes);
            } catch (InvalidParameterException | EncryptFailException ex) {
                // Either failure from storeBackupBlob becomes DeviceIDInaccessibleException, and
                // nothing is cached or saved.
                throw new DeviceIDInaccessibleException();
            }

            StringBuffer hexString = new StringBuffer(24);
            for (int i = 0; i < randomBytes.length; i++) {
                // Masking with 255 maps a negative byte into 0 to 255; values under 16 get a
                // leading zero so each byte is two digits, e.g. 10 gives 0a, later uppercased to
                // 0A, for 24 characters in all.
                int hex = randomBytes[i] & 255;
                if (hex < 16) {
                    hexString.append('0');
                }
                hexString.append(Integer.toHexString(hex));
            }

            devIDValue = hexString.toString();
            devIDValue = devIDValue.toUpperCase();

            DeviceIdProvider2.cachedDeviceId = devIDValue;
            SharedPreferences.Editor editor = this.settingsStore.getPreferences().edit();
            editor.putString("AppSetting_DevIDValue", devIDValue != null ? devIDValue : "");
            // commit writes synchronously, so the ID is stored before it is returned.
            editor.commit();
        }


        return DeviceIdProvider2.cachedDeviceId;
    }
}
