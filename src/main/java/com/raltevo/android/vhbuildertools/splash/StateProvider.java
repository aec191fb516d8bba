package com.raltevo.android.vhbuildertools.splash;

import com.raltevo.android.vhbuildertools.theme.ThemeManager;

import dagger.internal.Preconditions;

public final class StateProvider implements com.raltevo.android.vhbuildertools.z9.f {
  /**
   * Despite the name, this returns the ThemeManager, passed through checkNotNullFromProvides.
   */
  public static ThemeManager getState(ComponentProvider componentProvider) {
    return Preconditions.checkNotNullFromProvides(componentProvider.getThemeManager());
  }
}
