package com.raltevo.android.vhbuildertools.o9;

/**
 * Dagger's dagger.MembersInjector under its shortened name. Some decompiled injectors keep only
 * their static inject methods; for them injectMembers has nothing to run.
 */
public interface b<T> extends dagger.MembersInjector<T> {
  @Override
  default void injectMembers(T instance) {
    throw new UnsupportedOperationException(getClass().getName() + " has no injectMembers()");
  }
}
