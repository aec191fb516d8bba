package com.raltevo.android.vhbuildertools.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltevo.android.vhbuildertools.logging.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One SharedPreferences file of the SDK host, named "com.ts.prefs." + name. Writes are logged
 * by key, never by value.
 */
public class PreferenceStore {
    private static final String TAG = Logger.tag(PreferenceStore.class);
    private static final String PREFIX = "com.ts.prefs.";

    protected final Context context;
    private final String name;

    public PreferenceStore(Context context, String name) {
        this.context = context;
        this.name = PREFIX + name;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean isEmpty() {
        return getPreferences().getAll().isEmpty();
    }

    public boolean containsKey(String key) {
        return getPreferences().contains(key);
    }

    public String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    /** A copy of the stored set, empty when there is none. */
    public Set<String> getStringSet(String key) {
        return new HashSet<>(getPreferences().getStringSet(key, new HashSet<String>()));
    }

    public void putStringLogged(String key, String value) {
        Logger.debug(TAG, "storing " + key + " in " + name);
        getPreferences().edit().putString(key, value).apply();
    }

    public void putStringSetLogged(String key, Set<String> value) {
        Logger.debug(TAG, "storing " + key + " in " + name);
        getPreferences().edit().putStringSet(key, value).apply();
    }

    public void removeKeyLogged(String key) {
        Logger.debug(TAG, "removing " + key + " from " + name);
        getPreferences().edit().remove(key).apply();
    }

    public void deletePreferences() {
        Logger.debug(TAG, "clearing " + name);
        getPreferences().edit().clear().apply();
    }

    /** Copies every entry of an older preferences file into this one, then clears the old file. */
    public void migrateFrom(String oldName) {
        SharedPreferences old = context.getSharedPreferences(oldName, Context.MODE_PRIVATE);
        Map<String, ?> entries = old.getAll();
        if (entries.isEmpty()) {
            return;
        }
        Logger.debug(TAG, "migrating " + entries.size() + " entries from " + oldName + " to " + name);
        SharedPreferences.Editor editor = getPreferences().edit();
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof Set) {
                @SuppressWarnings("unchecked") Set<String> set = (Set<String>) value;
                editor.putStringSet(entry.getKey(), set);
            }
        }
        editor.apply();
        old.edit().clear().apply();
    }
}
