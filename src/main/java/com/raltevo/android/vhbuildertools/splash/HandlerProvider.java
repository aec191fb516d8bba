/*
 * Supplies a NavigationManager for injection, built by the component provider from a LogManager. A
 * null result ends in NullPointerException from checkNotNullFromProvides instead of reaching the
 * caller.
 */
package com.raltevo.android.vhbuildertools.splash;

import com.raltevo.android.vhbuildertools.logging2.LogManager;
import com.raltevo.android.vhbuildertools.navigation.NavigationManager;

import dagger.internal.Preconditions;

public final class HandlerProvider implements com.raltevo.android.vhbuildertools.z9.f {
  /**
   * Despite the name, this returns the NavigationManager from getNavigationManager(manager),
   * passed through checkNotNullFromProvides.
   */
  public static NavigationManager getHandler(ComponentProvider componentProvider,
      LogManager manager) {
    return Preconditions.checkNotNullFromProvides(componentProvider.getNavigationManager(manager));
  }
}
