package com.raltevo.android.vhbuildertools.z9;

import dagger.internal.Preconditions;

/** Dagger's dagger.internal.Preconditions with its renamed members. */
public final class e {
  private e() {
  }

  /** Preconditions.checkNotNull(reference, errorMessage). */
  public static <T> T c(T reference, String errorMessage) {
    return Preconditions.checkNotNull(reference, errorMessage);
  }

  /** Preconditions.checkNotNullFromProvides(reference). */
  public static <T> T d(T reference) {
    return Preconditions.checkNotNullFromProvides(reference);
  }
}
