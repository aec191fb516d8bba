package com.raltevo.android.vhbuildertools.z9;

/** Dagger's dagger.internal.Factory under another name. */
public interface Factory<T> extends f<T> {
}
