/*
 * Persists cached device identifiers, one boolean flag per identifier type, and a few version and
 * algorithm settings in one private SharedPreferences file, which getPreferences fetches on every
 * call. getCachedIdentifier, setCachedIdentifier and setBlobFlag share one mapping from the
 * integer device-id type to a key: types 1 to 4 each have their own key, and type 0 means no
 * identifier. Every setter writes through commit, so the value is stored before the setter
 * returns. getInstance hands out one shared instance.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class persists current application state to shared preferences.
 * Device identifier types: 1 IMEI, 2 alternative IMEI, 3 MAC, 4 hardware serial number.
 */
public class AppSettingsStore {
    private static final String LOGTAG = "com.rsa.mfasecuridlib.internal.i2";
    /**
     * Keys for the cached identifier strings, one per device-id type; the matching *_Blob keys
     * below hold the boolean flag that setBlobFlag writes for each type.
     */
    private static final String APP_SETTING_IMEI = "AppSetting_CachedIMEI";
    private static final String APP_SETTING_ALTIMEI = "AppSetting_CachedAltIMEI";
    private static final String APP_SETTING_HWSN = "AppSetting_CachedHWSN";
    private static final String APP_SETTING_MAC = "AppSetting_CachedMAC";

    private static final String APP_SETTING_IMEI_BLOB = "AppSetting_IMEI_Blob";
    private static final String APP_SETTING_ALTIMEI_BLOB = "AppSetting_AltIMEI_Blob";
    private static final String APP_SETTING_HWSN_BLOB = "AppSetting_HWSN_Blob";
    private static final String APP_SETTING_MAC_BLOB = "AppSetting_MAC_Blob";
    private static final String APP_SETTING_KEYSTORE_VERSION = "AppSetting_KEYSTORE_VERSION";
    private static final String APP_SETTING_BIOMETRICKEY_ALG = "AppSetting_BIOMETRICKEY_ALG";

    private static final String APP_SETTING_DEVICE_ID_VERSION = "AppSetting_DEVICE_ID_VERSION";
    /**
     * Name of the SharedPreferences file that holds every key above.
     */
    private static final String DATA_KEY_SETTING = "DataKeySetting";

    public Context context;
    /**
     * Created lazily by getInstance and kept with the Context of the first call.
     */
    public static AppSettingsStore instance;

    public void setKeystoreVersion(int version) {
        LogHelper.logVerbose(LOGTAG, "setKeystoreVersion", "version "+version);
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(APP_SETTING_KEYSTORE_VERSION, version);
        // commit writes synchronously, and its boolean result is ignored here, so a failed write
        // goes unreported.
        editor.commit();
    }

    public void setDeviceIdVersion(int version) {
        LogHelper.logVerbose(LOGTAG, "setDeviceIDVersion", "version "+version);
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(APP_SETTING_DEVICE_ID_VERSION, version);
        editor.commit();
    }
    
    public int getDeviceIdVersion() {
        // Yields 0 when no device-id version has been stored yet.
        int version = getPreferences().getInt(APP_SETTING_DEVICE_ID_VERSION,0);
        LogUtil.logWithPrefix("version ", version, LOGTAG, "getDeviceIDVersion");
        return version;
    }

     public void setBiometricKeyAlgorithm(String algorithmName) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(APP_SETTING_BIOMETRICKEY_ALG, algorithmName);
        editor.commit();
    }

    public AppSettingsStore(Context context) {
        this.context = context;
    }

    /**
     * Once the instance exists, later calls return it and ignore their context argument.
     */
    public static AppSettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettingsStore(context);
        }
        return instance;
    }

    /**
     * Returns the empty string for type 0, for any type outside 1 to 4, and for a type whose key
     * was never written. For example, type 3 reads the MAC key.
     */
    public String getCachedIdentifier(int deviceIdType) {
        String value = "";
        SharedPreferences preferences = getPreferences();

        if (deviceIdType == 0) {
            return value;
        } else if (deviceIdType == 1) {
            value = preferences.getString(APP_SETTING_IMEI, "");
        } else if (deviceIdType == 3) {
            value = preferences.getString(APP_SETTING_MAC, "");
        } else if (deviceIdType == 2) {
            value = preferences.getString(APP_SETTING_ALTIMEI, "");
        } else if (deviceIdType == 4) {
            value = preferences.getString(APP_SETTING_HWSN, "");
        }

        return value;
    }

    /**
     * A null identifier is stored as the empty string, so a later read cannot tell a null write
     * from an empty one. Type 0 returns before any editor is opened, while a type outside 1 to 4
     * commits an editor with no changes.
     */
    public void setCachedIdentifier(int deviceIdType, String identifier) {
        if (identifier == null) {
            identifier = "";
        }

        if (deviceIdType == 0) {
            return;
        }

        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();

        if (deviceIdType == 1) {
            editor.putString(APP_SETTING_IMEI, identifier);
        } else if (deviceIdType == 3) {
            editor.putString(APP_SETTING_MAC, identifier);
        } else if (deviceIdType == 2) {
            editor.putString(APP_SETTING_ALTIMEI, identifier);
        } else if (deviceIdType == 4) {
            editor.putString(APP_SETTING_HWSN, identifier);
        }

        editor.commit();
    }

    /**
     * Uses the same type-to-key mapping as setCachedIdentifier, applied to the *_Blob boolean
     * keys. Type 0 is ignored.
     */
    public void setBlobFlag(int deviceIdType, boolean value) {
        if (deviceIdType == 0) {
            return;
        }

        SharedPreferences.Editor editor = getPreferences().edit();

        if (deviceIdType == 1) {
            editor.putBoolean(APP_SETTING_IMEI_BLOB, value);
        } else if (deviceIdType == 3) {
            editor.putBoolean(APP_SETTING_MAC_BLOB, value);
        } else if (deviceIdType == 2) {
            editor.putBoolean(APP_SETTING_ALTIMEI_BLOB, value);
        } else if (deviceIdType == 4) {
            editor.putBoolean(APP_SETTING_HWSN_BLOB, value);
        }

        editor.commit();
    }

    /**
     * MODE_PRIVATE limits the file to this app. Android returns the same cached SharedPreferences
     * object for a given name, so fetching it on each operation reads one shared state.
     */
    public final SharedPreferences getPreferences() {
        return this.context.getSharedPreferences(DATA_KEY_SETTING, Context.MODE_PRIVATE);
    }
}
