package com.raltevo.android.vhbuildertools.splash;

import android.content.Context;

import com.raltevo.android.vhbuildertools.environment.EnvironmentContext;
import com.raltevo.android.vhbuildertools.logging2.LogManager;

public final class ContextRequestProvider implements com.raltevo.android.vhbuildertools.z9.f {
  /**
   * Returns the EnvironmentContext from getEnvironmentContext(context, manager), passed through d
   * before returning.
   */
  public static EnvironmentContext getContextRequest(ComponentProvider componentProvider,
      Context context, LogManager manager) {
    return com.raltevo.android.vhbuildertools.z9.e.d(componentProvider.getEnvironmentContext(context, manager));
  }
}
