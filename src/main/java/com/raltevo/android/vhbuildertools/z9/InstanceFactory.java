package com.raltevo.android.vhbuildertools.z9;

/** Stands for Dagger's dagger.internal.InstanceFactory (a final class there), used as a Factory. */
public interface InstanceFactory<T> extends f<T> {
}
