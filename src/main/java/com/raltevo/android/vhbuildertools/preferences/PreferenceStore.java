/*
 * Wraps one private Android SharedPreferences file and gives subclasses typed reads, writes and
 * removals on it. Each write opens a fresh editor and commits with apply, so changes show in
 * memory at once and reach disk asynchronously. Reads return null, false or an empty set for
 * missing keys. migrateFrom copies a legacy file's entries into this file and then deletes the
 * legacy file.
 */
package com.raltevo.android.vhbuildertools.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltevo.android.vhbuildertools.logging.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PreferenceStore
{

  private static final String LOG_TAG = Logger.tag(PreferenceStore.class);

  protected Context context;
  private String prefsName;

  protected void migrateFrom(String legacyName)
  {
    // Reads the whole legacy file as one snapshot. An empty legacy file skips the copy, but it is
    // still deleted below.
    Map<String, ?> legacyPrefsEntries = context.getSharedPreferences(legacyName, Context.MODE_PRIVATE).getAll();
    if (!legacyPrefsEntries.isEmpty())
    {
      SharedPreferences.Editor prefsEditor = getPreferences().edit();
      Object val;
      String key;
      // Each value is rewritten with the put method that matches its runtime type, so only these
      // six types are copied. Keys already present in the target file are overwritten.
      for (Map.Entry<String, ?> prefsEntry : legacyPrefsEntries.entrySet())
      {
        val = prefsEntry.getValue();
        key = prefsEntry.getKey();
        if (val instanceof String)
        {
          prefsEditor.putString(key, (String) val);
        }
        else if (val instanceof Set<?>)
        {
          // The unchecked cast holds because SharedPreferences stores only string sets.
          prefsEditor.putStringSet(key, (Set<String>) val);
        }
        else if (val instanceof Integer)
        {
          prefsEditor.putInt(key, (Integer) val);
        }
        else if (val instanceof Long)
        {
          prefsEditor.putLong(key, (Long) val);
        }
        else if (val instanceof Float)
        {
          prefsEditor.putFloat(key, (Float) val);
        }
        else if (val instanceof Boolean)
        {
          prefsEditor.putBoolean(key, (Boolean) val);
        }
      }
      // A single apply commits the whole batch. It runs before the legacy file is deleted, and
      // apply updates the in-memory map immediately.
      prefsEditor.apply();
    }
    // Runs whether or not anything was copied.
    context.deleteSharedPreferences(legacyName);
  }

  public PreferenceStore(Context context, String prefsName)
  {
    // For prefsName "user", the file is named "com.ts.prefs.user".
    this.prefsName = "com.ts.prefs." + prefsName;
    this.context = context;
  }

  protected final void deletePreferences()
  {
    context.deleteSharedPreferences(prefsName);
  }

  protected SharedPreferences.Editor getEditor()
  {
    return this.getPreferences().edit();
  }

  protected SharedPreferences getPreferences()
  {
    // MODE_PRIVATE keeps the file readable only by this app.
    return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
  }

  protected final void putStringLogged(String key, String value)
  {
    getEditor().putString(key, value).apply();
    Logger.info(LOG_TAG, "Stored key: " + key + ", value: " + value);
  }

  protected final void putBoolean2(String key, boolean value)
  {
    getEditor().putBoolean(key, value).apply();
  }

  protected final String getString(String key)
  {
    return getPreferences().getString(key, null);
  }

  protected final boolean getBoolean(String key)
  {
    return getPreferences().getBoolean(key, false);
  }

  protected final void putStringSetLogged(String key, Set<String> value)
  {
    getEditor().putStringSet(key, value).apply();
    Logger.info(LOG_TAG, "Stored key: " + key + ", value: " + value);
  }

  protected final Set<String> getStringSet(String key)
  {
    // A missing key yields a new empty HashSet, never null.
    return getPreferences().getStringSet(key, new HashSet<>());
  }

  protected final void removeKey(String key)
  {
    getEditor().remove(key).apply();
  }

  protected final void removeKeyLogged(String key)
  {
    getEditor().remove(key).apply();
    Logger.info(LOG_TAG, "Removed key: " + key);
  }

  protected final boolean containsKey(String key)
  {
    return getPreferences().contains(key);
  }

  public boolean isEmpty()
  {
    // True when the file holds no keys at all, including when it has never been written.
    return getPreferences().getAll().isEmpty();
  }
}
