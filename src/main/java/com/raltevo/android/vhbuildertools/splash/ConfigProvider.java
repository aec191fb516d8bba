package com.raltevo.android.vhbuildertools.splash;

import com.raltevo.android.vhbuildertools.environment.EnvironmentConfig;

public final class ConfigProvider implements com.raltevo.android.vhbuildertools.z9.f {
  /**
   * Returns componentProvider.getEnvironmentConfig() passed through d; it takes no other input.
   */
  public static EnvironmentConfig getConfig(ComponentProvider componentProvider) {
    return com.raltevo.android.vhbuildertools.z9.e.d(componentProvider.getEnvironmentConfig());
  }
}
