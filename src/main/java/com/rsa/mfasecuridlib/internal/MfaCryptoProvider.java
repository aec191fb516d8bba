/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.rsa.mfasecuridlib.internal;

public interface MfaCryptoProvider {
}
