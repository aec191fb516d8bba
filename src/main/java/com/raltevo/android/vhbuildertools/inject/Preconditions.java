package com.raltevo.android.vhbuildertools.inject;

/** Dagger's dagger.internal.Preconditions (a final class), with the members called here. */
public final class Preconditions {
  private Preconditions() {
  }

  public static <T> T checkNotNull(T reference, String errorMessage) {
    return dagger.internal.Preconditions.checkNotNull(reference, errorMessage);
  }
}
