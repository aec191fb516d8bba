package com.raltevo.android.vhbuildertools.z9;

import com.raltevo.android.vhbuildertools.o9.a;
import dagger.Lazy;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

/** Dagger's dagger.internal.DoubleCheck with its renamed members. */
public final class b {
  private b() {
  }

  /** DoubleCheck.lazy(provider), as the renamed dagger.Lazy. */
  public static <T> a<T> c(Provider<T> provider) {
    Lazy<T> lazy = DoubleCheck.lazy(provider);
    return lazy::get;
  }
}
