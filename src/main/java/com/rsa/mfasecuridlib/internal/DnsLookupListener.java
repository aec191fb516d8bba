package com.rsa.mfasecuridlib.internal;

/**
 * Declares no methods; implementations add their own callbacks.
 */
public interface DnsLookupListener {
}
