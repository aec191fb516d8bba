package com.raltevo.android.vhbuildertools.splash;

/**
 * Returns componentProvider.getStringValue() after passing it through d.
 */
public final class StringProvider implements com.raltevo.android.vhbuildertools.z9.f {
  public static String getString(ComponentProvider componentProvider) {
    return com.raltevo.android.vhbuildertools.z9.e.d(componentProvider.getStringValue());
  }
}
