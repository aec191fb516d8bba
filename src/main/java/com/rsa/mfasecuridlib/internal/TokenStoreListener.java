/*
 * Declares a marker interface with no methods for implementers to supply.
 */
package com.rsa.mfasecuridlib.internal;

public interface TokenStoreListener {
}
