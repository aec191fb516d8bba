/*
 * Supplies a single String dependency from the component provider for injection; a null value
 * throws NullPointerException instead of being returned.
 */
package com.raltevo.android.vhbuildertools.splash;

import dagger.internal.Preconditions;

/**
 * Returns componentProvider.getStringValue() after passing it through checkNotNullFromProvides.
 */
public final class StringProvider implements com.raltevo.android.vhbuildertools.z9.f {
  public static String getString(ComponentProvider componentProvider) {
    return Preconditions.checkNotNullFromProvides(componentProvider.getStringValue());
  }
}
