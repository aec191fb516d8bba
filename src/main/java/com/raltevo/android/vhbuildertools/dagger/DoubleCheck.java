package com.raltevo.android.vhbuildertools.dagger;

import dagger.internal.Provider;

/** Dagger's dagger.internal.DoubleCheck (a final class), with the members called here. */
public final class DoubleCheck {
  private DoubleCheck() {
  }

  /** A provider that builds its value once, from the given provider, and returns it after. */
  public static <T> Provider<T> provider(Provider<T> delegate) {
    return dagger.internal.DoubleCheck.provider(delegate);
  }
}
