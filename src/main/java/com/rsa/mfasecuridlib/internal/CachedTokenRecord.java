package com.rsa.mfasecuridlib.internal;

/**
 * Adds nothing to ParsedBlock; it serves only as a distinct type.
 */
public class CachedTokenRecord extends ParsedBlock {
}
