/*
 * Supplies Android SharedPreferences for injection, obtained by the component provider for the
 * given Context. A null result throws NullPointerException instead of being handed out.
 */
package com.raltevo.android.vhbuildertools.splash;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;

/**
 * Forwards context to componentProvider.getSharedPreferences; the result is passed through
 * checkNotNullFromProvides.
 */
public final class SharedPreferencesProvider implements com.raltevo.android.vhbuildertools.z9.f {
  public static SharedPreferences getSharedPreferences(ComponentProvider componentProvider,
      Context context) {
    return Preconditions.checkNotNullFromProvides(componentProvider.getSharedPreferences(context));
  }
}
