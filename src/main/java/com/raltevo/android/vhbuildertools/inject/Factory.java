package com.raltevo.android.vhbuildertools.inject;

import javax.inject.Provider;

/** A provider of one binding, as the SDK's generated factories implement it (raw or typed). */
public interface Factory<T> extends Provider<T> {
}
