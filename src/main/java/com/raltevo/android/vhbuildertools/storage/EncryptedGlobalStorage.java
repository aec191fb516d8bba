/*
 * Holds global string pairs in one in-memory JSONObject, stored encrypted under the single
 * preference key ".pref.master.v1". The constructor first copies entries from UserStorageRegistry
 * into that blob when the key is absent, then decrypts and parses it into data. Every put and
 * remove re-encrypts and rewrites the whole object. After construction, reads and writes of data
 * go through the static LOCK, which all instances share.
 */
package com.raltevo.android.vhbuildertools.storage;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import com.raltevo.android.vhbuildertools.crypto.DecryptionException;
import com.raltevo.android.vhbuildertools.crypto.Encryptor;
import com.raltevo.android.vhbuildertools.storage.GlobalStorage;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.preferences.PreferenceStore;

public class EncryptedGlobalStorage extends PreferenceStore implements GlobalStorage {
    private static final String TAG = Logger.tag(EncryptedGlobalStorage.class);
    private static final Object LOCK = new Object();
    private JSONObject data;
    private Encryptor encryptor;

    @Inject
    public EncryptedGlobalStorage(Context context, Encryptor encryptor) {
        super(context, "global");
        this.encryptor = encryptor;
        migrateToSecureStorage();
        loadData();
    }

    /**
     * Every caller holds LOCK, and the whole JSON text is encrypted each time, so the cost of a
     * write grows with the number of entries.
     */
    private void persist() {
        putStringLogged(".pref.master.v1", this.encryptor.encrypt(this.data.toString()));
    }

    // Moves plain preference entries into the encrypted blob, then removes the plain copies
    private void migrateToSecureStorage() {
        synchronized (LOCK) {
            if (!containsKey(".pref.master.v1")) {
                Logger.debug(TAG, "preforming migration to secure storage");
                JSONObject migration = new JSONObject();
                UserStorageRegistry storage = new UserStorageRegistry(this.context);
                Map<String, ?> all = storage.getAllPreferences();
                try {
                    // All entries are copied and persisted before any plain entry is removed, so a
                    // JSONException here stops migration with the old values still in place.
                    for (Map.Entry<String, ?> entry2 : all.entrySet()) {
                        migration.put(entry2.getKey(), entry2.getValue());
                    }
                    this.data = migration;
                    persist();
                    for (Map.Entry<String, ?> entry3 : all.entrySet()) {
                        storage.remove(entry3.getKey());
                    }
                } catch (JSONException ex) {
                    Logger.error(TAG, "failed to secure storage", ex);
                    throw new RuntimeException("Failed to secure storage", ex);
                }
            }
        }
    }

    private void loadData() {
        try {
            // The decrypted bytes are decoded as UTF-8 before parsing. A parse failure is
            // rethrown, while a decryption failure resets to an empty data object.
            this.data = new JSONObject(new String(this.encryptor.decrypt(getString(".pref.master.v1")), Charset.forName("UTF-8")));
        } catch (JSONException ex) {
            Logger.error(TAG, "failed to read storage", ex);
            throw new RuntimeException("failed to read storage", ex);
        } catch (DecryptionException ex2) {
            Logger.error(TAG, "failed to decrypt storage, clearing", ex2);
            reset();
        }
    }

    public void reset() {
        synchronized (LOCK) {
            this.data = new JSONObject();
            deletePreferences();
        }
    }

    @Override // GlobalStorage
    public String get(String key) {
        String optString;
        synchronized (LOCK) {
            // The null fallback makes a missing key return null rather than an empty string.
            optString = this.data.optString(key, null);
        }
        return optString;
    }

    @Override // GlobalStorage
    public void remove(String key) {
        synchronized (LOCK) {
            this.data.remove(key);
            persist();
        }
    }

    @Override // GlobalStorage
    public void put(String key, String value) {
        synchronized (LOCK) {
            try {
                this.data.put(key, value);
                persist();
            } catch (JSONException e) {
                Logger.error(TAG, "Failed to store value for key: " + key, e);
                throw new RuntimeException("Failed to store value for key: " + key, e);
            }
        }
    }
}
