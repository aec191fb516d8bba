/*
 * Supplies the EnvironmentContext for injection, built by the component provider from an Android
 * Context and a LogManager. If the component provider returns null, the call fails with
 * NullPointerException instead of injecting it.
 */
package com.raltevo.android.vhbuildertools.splash;

import android.content.Context;

import com.raltevo.android.vhbuildertools.environment.EnvironmentContext;
import com.raltevo.android.vhbuildertools.logging2.LogManager;

import dagger.internal.Preconditions;

public final class ContextRequestProvider implements com.raltevo.android.vhbuildertools.z9.f {
  /**
   * Returns the EnvironmentContext from getEnvironmentContext(context, manager), passed through
   * checkNotNullFromProvides before returning.
   */
  public static EnvironmentContext getContextRequest(ComponentProvider componentProvider,
      Context context, LogManager manager) {
    return Preconditions.checkNotNullFromProvides(componentProvider.getEnvironmentContext(context, manager));
  }
}
