package com.raltevo.android.vhbuildertools.dagger;

/** Dagger's dagger.internal.Factory under its own name in this package. */
public interface Factory<T> extends dagger.internal.Factory<T> {
}
