/*
 * Reads per-user values from a preference store named "user." plus the user id, calling
 * migrateFrom with the bare user id when that store is empty. Authenticator key material lives
 * under keys built from the authenticator type's name, and the salt is kept as Base64 text.
 */
package com.raltevo.android.vhbuildertools.storage;

import android.content.Context;
import android.util.Base64;

import com.raltevo.android.vhbuildertools.auth.AuthenticatorType;
import com.raltevo.android.vhbuildertools.preferences.PreferenceStore;

@Deprecated
public class UserScopedStorage extends PreferenceStore {
    private final String userId;

    public UserScopedStorage(Context context, String userId) {
        super(context, "user." + userId);
        // Migration runs before userId is assigned, so the field is still null at that point.
        if (isEmpty()) {
            migrateFrom(userId);
        }
        this.userId = userId;
    }

    /**
     * Example: a type whose getName returns "pin" maps to "auth.key.pin.enc_alias", and getSaltKey
     * gives "auth.key.pin.salt".
     */
    private static String getEncAliasKey(AuthenticatorType type) {
        return "auth.key." + type.getName() + ".enc_alias";
    }

    private static String getSaltKey(AuthenticatorType type) {
        return "auth.key." + type.getName() + ".salt";
    }

    public void clearStorage() {
        deletePreferences();
    }

    public String getDeviceId() {
        return getString("device_id");
    }

    public String getEncAlias(AuthenticatorType type) {
        return getString(getEncAliasKey(type));
    }

    public String getFingerprintSignatureAlias() {
        return getString(".pref.finger.signature_alias");
    }

    public byte[] getSalt(AuthenticatorType type) {
        return Base64.decode(getString(getSaltKey(type)), 2);
    }

    /**
     * Both the alias and the salt entries must exist; either one alone gives false.
     */
    public boolean hasKeyMaterial(AuthenticatorType type) {
        String keyPart1 = getString(getEncAliasKey(type));
        String keyPart2 = getString(getSaltKey(type));
        return keyPart1 != null && keyPart2 != null;
    }

    public boolean isBound() {
        return getBoolean("bound");
    }

    public boolean isMigrated() {
        return getBoolean("migrated");
    }
}
