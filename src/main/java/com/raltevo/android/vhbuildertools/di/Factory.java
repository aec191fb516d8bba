package com.raltevo.android.vhbuildertools.di;

/**
 * Dagger's dagger.internal.Factory under another name. The decompiled factories here keep only
 * their static provision methods; for them get() has no binding to build.
 */
public interface Factory<T> extends dagger.internal.Factory<T> {
  @Override
  default T get() {
    throw new UnsupportedOperationException(getClass().getName() + " has no get()");
  }
}
