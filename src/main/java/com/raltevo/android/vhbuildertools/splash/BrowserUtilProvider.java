package com.raltevo.android.vhbuildertools.splash;

import com.raltevo.android.vhbuildertools.logging2.LogManager;
import com.raltevo.android.vhbuildertools.util.BrowserUtil;

import dagger.internal.Preconditions;

/**
 * Forwards manager to componentProvider.getBrowserUtil and returns the result after passing it
 * through checkNotNullFromProvides.
 */
public final class BrowserUtilProvider implements com.raltevo.android.vhbuildertools.z9.f {
  public static BrowserUtil getBrowserUtil(ComponentProvider componentProvider,
      LogManager manager) {
    return Preconditions.checkNotNullFromProvides(componentProvider.getBrowserUtil(manager));
  }
}
