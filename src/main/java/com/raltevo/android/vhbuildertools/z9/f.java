package com.raltevo.android.vhbuildertools.z9;

/**
 * Dagger's dagger.internal.Factory under its shortened name. Some decompiled providers keep only
 * their static provision methods; for them get() has no binding to build.
 */
public interface f<T> extends dagger.internal.Factory<T> {
  @Override
  default T get() {
    throw new UnsupportedOperationException(getClass().getName() + " has no get()");
  }
}
