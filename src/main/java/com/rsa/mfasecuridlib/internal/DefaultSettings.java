package com.rsa.mfasecuridlib.internal;

/**
 * Adds nothing to ParsedBlock; it only gives that configuration its own type.
 */
public class DefaultSettings extends ParsedBlock{
}
