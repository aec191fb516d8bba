/*
 * Global preference store that tracks the last username and a known-username set, and exposes all
 * raw entries, which EncryptedGlobalStorage reads during migration. Its GlobalStorage methods are
 * direct string get, put and remove calls. When the known set is empty, getKnownUsernames scans
 * shared_prefs for files whose "bound" flag is true. It saves any names found back into the set.
 */
package com.raltevo.android.vhbuildertools.storage;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import com.raltevo.android.vhbuildertools.storage.GlobalStorage;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.preferences.PreferenceStore;

@Deprecated
public class UserStorageRegistry extends PreferenceStore implements GlobalStorage {
    private static final String TAG = Logger.tag(UserStorageRegistry.class);
    private String username;

    @Inject
    public UserStorageRegistry(Context context) {
        super(context, "global");
        // Migration runs before getLastUsername, so username is read from already migrated data.
        if (isEmpty()) {
            migrateFrom("com.ts.common.internal.core.storage.PreferencesGlobalStorageService");
        }
        this.username = getLastUsername();
    }

    // Scans the shared_prefs directory for per-user preference files marked as bound
    private Set<String> findBoundUsers() {
        Set<String> usernames = new HashSet<>();
        File file = new File(this.context.getApplicationInfo().dataDir, "shared_prefs");
        if (file.exists() && file.isDirectory()) {
            for (String suspectFilename : file.list()) {
                Logger.debug(TAG, "Inspecting preferences file " + suspectFilename);
                if (suspectFilename.endsWith(".xml")) {
                    // Example: "com.ts.prefs.user.u1.xml" drops ".xml" to give the prefs name
                    // "com.ts.prefs.user.u1", then loses its 18-character prefix, so "u1" is
                    // recorded.
                    suspectFilename = suspectFilename.substring(0, suspectFilename.length() - 4);
                    Logger.debug(TAG, "Suspect ends with xml, normalized to " + suspectFilename);
                }
                // The prefs name keeps the prefix because getSharedPreferences needs the full file
                // name, while the set stores only the stripped name.
                String prefsName = suspectFilename;
                if (suspectFilename.startsWith("com.ts.prefs.user.")) {
                    suspectFilename = suspectFilename.substring(18, suspectFilename.length());
                    Logger.debug(TAG, "Suspect starts with prefix, normalized to " + suspectFilename);
                }
                if (this.context.getSharedPreferences(prefsName, 0).getBoolean("bound", false)) {
                    Logger.debug(TAG, "Suspect is a bound user: " + suspectFilename);
                    usernames.add(suspectFilename);
                }
            }
        }
        return usernames;
    }

    public Map<String, ?> getAllPreferences() {
        return getPreferences().getAll();
    }

    public Set<String> getKnownUsernames() {
        Set<String> usernames = getStringSet(".pref.known_usernames");
        if (!usernames.isEmpty()) {
            return usernames;
        }
        Logger.debug(TAG, "No known usernames in preferences, checking individual files");
        Set<String> boundUsers = findBoundUsers();
        // An empty scan is not saved, so later calls scan again until a bound user appears.
        if (!boundUsers.isEmpty()) {
            putStringSetLogged(".pref.known_usernames", boundUsers);
        }
        return boundUsers;
    }

    public String getLastUsername() {
        return getString(".pref.last_username");
    }

    public void removeKnownUsername(String username) {
        Set<String> usernames = getStringSet(".pref.known_usernames");
        // The set is written back only when the name was present, so removing an unknown name
        // writes nothing.
        if (usernames.contains(username)) {
            usernames.remove(username);
            putStringSetLogged(".pref.known_usernames", usernames);
        }
    }

    @Override // GlobalStorage
    public String get(String key) {
        return getString(key);
    }

    @Override // GlobalStorage
    public void remove(String key) {
        removeKeyLogged(key);
    }

    @Override // GlobalStorage
    public void put(String key, String value) {
        putStringLogged(key, value);
    }
}
