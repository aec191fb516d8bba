package com.raltevo.android.vhbuildertools.di;

import dagger.internal.Preconditions;

/** Dagger's dagger.internal.Preconditions with its renamed members. */
public final class Checks {
  private Checks() {
  }

  /** Preconditions.checkNotNullFromProvides(reference). */
  public static <T> T requireProvided(T reference) {
    return Preconditions.checkNotNullFromProvides(reference);
  }
}
