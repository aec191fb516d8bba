package com.raltevo.android.vhbuildertools.splash;

import com.raltevo.android.vhbuildertools.theme.ThemeManager;

public final class StateProvider implements com.raltevo.android.vhbuildertools.z9.f {
  /**
   * Despite the name, this returns the ThemeManager, passed through d.
   */
  public static ThemeManager getState(ComponentProvider componentProvider) {
    return com.raltevo.android.vhbuildertools.z9.e.d(componentProvider.getThemeManager());
  }
}
