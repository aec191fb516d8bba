package com.rsa.mfasecuridlib.internal;

/**
 * Adds nothing to BaseConfig; it serves only as a distinct type.
 */
public class CachedTokenRecord extends BaseConfig {
}
