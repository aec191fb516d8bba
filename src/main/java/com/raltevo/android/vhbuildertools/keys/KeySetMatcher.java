/*
 * Reports whether a key option set contains an element matching a class, with false for a null or
 * empty set.
 */
package com.raltevo.android.vhbuildertools.keys;

import com.raltevo.android.vhbuildertools.options.KeyOption;

import java.util.Set;

public class KeySetMatcher {
    public static <T extends KeyOption> boolean containsKeyType(Set<KeyOption> keys, Class<T> clazz) {
        if (keys == null || keys.isEmpty()) {
            return false;
        }
        for (KeyOption option : keys) {
            // An element matches when its runtime class is assignable from clazz.
            if (option.getClass().isAssignableFrom(clazz)) {
                return true;
            }
        }
        return false;
    }
}
