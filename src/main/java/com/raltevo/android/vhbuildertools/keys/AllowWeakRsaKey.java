/*
 * Singleton key option whose only behavior is its fixed string form; the private constructor
 * leaves INSTANCE as the sole instance.
 */
package com.raltevo.android.vhbuildertools.keys;

import com.raltevo.android.vhbuildertools.options.KeyOption;

public final class AllowWeakRsaKey implements KeyOption {
    public static final AllowWeakRsaKey INSTANCE = new AllowWeakRsaKey();

    private AllowWeakRsaKey() {
    }

    @Override
    public String toString() {
        return "AllowWeakRSAKey";
    }
}
