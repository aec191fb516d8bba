package com.rsa.mfasecuridlib.internal;

/**
 * Adds no members of its own; everything comes from BaseConfig.
 */
public class TokenDatabase extends BaseConfig {
}
