package com.raltevo.android.vhbuildertools.options;

/**
 * Marker for options given with a key (keys.AllowWeakRsaKey is one; keys.KeySetMatcher looks
 * them up by type).
 */
public interface KeyOption {
}
