package com.raltevo.android.vhbuildertools.inject;

/** Dagger's dagger.internal.Preconditions with its renamed members. */
public final class ProvisionChecks {
  private ProvisionChecks() {
  }

  /** Preconditions.checkNotNullFromProvides(reference). */
  public static <T> T checkNotNull(T reference) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(reference);
  }
}
