/*
 * Parameterless producer that yields a value of type T on each call.
 */
package com.raltevo.android.vhbuildertools.callbacks;

public interface ValueSupplier<T> {

    public T get();
}
