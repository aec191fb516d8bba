package com.raltevo.android.vhbuildertools.splash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Forwards context to componentProvider.getSharedPreferences; the result is passed through d.
 */
public final class SharedPreferencesProvider implements com.raltevo.android.vhbuildertools.z9.f {
  public static SharedPreferences getSharedPreferences(ComponentProvider componentProvider,
      Context context) {
    return com.raltevo.android.vhbuildertools.z9.e.d(componentProvider.getSharedPreferences(context));
  }
}
