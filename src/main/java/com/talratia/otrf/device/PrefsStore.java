package com.talratia.otrf.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over named SharedPreferences files opened in private mode.
 */
public final class PrefsStore extends BaseStore {
  private static void putStringPref(Context ctx, String key, String value, String prefsName) {
    SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = prefs.edit();

    ed.putString(key, value);
    // apply writes to disk asynchronously. A read straight after sees the new value from memory
    // while the disk write may still be pending.
    ed.apply();
    return;
  }

  /**
   * A missing key gives "". A key stored with another type throws ClassCastException, which also
   * maps to "".
   */
  private static String getStringPref(Context ctx, String key, String prefsName) {
    SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    String ret = "";

    try {
      ret = prefs.getString(key, "");

    } catch(ClassCastException e)
    {
      ret = "";
      return ret;
    }

    return ret;
  }

  private static void putIntPref(Context ctx, String key, int value, String prefsName) {
    SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = prefs.edit();

    ed.putInt(key, value);
    ed.apply();
    return;
  }

  /**
   * A missing key or one of another type gives -1, so a stored -1 cannot be told apart from
   * absence.
   */
  private static int getIntPref(Context ctx, String key, String prefsName) {
    SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    int ret = 0;

    try {
      ret = prefs.getInt(key, -1);
    } catch(ClassCastException e)
    {
      ret = -1;
      return ret;
    }

    return ret;
  }
}
