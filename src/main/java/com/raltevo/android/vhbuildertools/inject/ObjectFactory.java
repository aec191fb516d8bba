package com.raltevo.android.vhbuildertools.inject;

/** Dagger's dagger.internal.Factory under another name. */
public interface ObjectFactory<T> extends dagger.internal.Factory<T> {
}
