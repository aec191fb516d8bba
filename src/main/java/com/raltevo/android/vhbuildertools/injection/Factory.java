package com.raltevo.android.vhbuildertools.injection;

/** A typed provider of one binding. */
public interface Factory<T> extends com.raltevo.android.vhbuildertools.inject.Factory<T> {
}
