/*
 * Supplies the environment configuration for injection. checkNotNullFromProvides throws
 * NullPointerException if the component provider returns null, so a caller never receives null.
 */
package com.raltevo.android.vhbuildertools.splash;

import com.raltevo.android.vhbuildertools.environment.EnvironmentConfig;

import dagger.internal.Preconditions;

public final class ConfigProvider implements com.raltevo.android.vhbuildertools.z9.f {
  /**
   * Returns componentProvider.getEnvironmentConfig() passed through checkNotNullFromProvides; it
   * takes no other input.
   */
  public static EnvironmentConfig getConfig(ComponentProvider componentProvider) {
    return Preconditions.checkNotNullFromProvides(componentProvider.getEnvironmentConfig());
  }
}
