package com.raltevo.android.vhbuildertools.o9;

/** Dagger's dagger.Lazy under its shortened name. */
public interface a<T> extends dagger.Lazy<T> {
}
