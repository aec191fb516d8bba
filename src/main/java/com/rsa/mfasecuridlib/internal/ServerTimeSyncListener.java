/*
 * Declares an interface with no methods, so implementing it requires no code.
 */
package com.rsa.mfasecuridlib.internal;

public interface ServerTimeSyncListener {
}
