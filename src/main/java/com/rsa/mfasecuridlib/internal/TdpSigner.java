/*
 * Declares an empty marker interface with no methods.
 */
package com.rsa.mfasecuridlib.internal;

public interface TdpSigner {}
