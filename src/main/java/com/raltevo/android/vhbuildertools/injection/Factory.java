package com.raltevo.android.vhbuildertools.injection;

/** A typed provider of one binding. */
public interface Factory<T> extends dagger.internal.Factory<T> {
}
