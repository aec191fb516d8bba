/*
 * Callback type that is handed a supplier rather than a ready value.
 */
package com.raltevo.android.vhbuildertools.callbacks;

public interface ValueReceiver<T> {
    public void accept(ValueSupplier<T> valueSupplier);
}
