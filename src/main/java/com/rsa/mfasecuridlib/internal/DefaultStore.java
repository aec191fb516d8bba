package com.rsa.mfasecuridlib.internal;

/**
 * Declares no members; all of its behaviour comes from BaseConfig.
 */
public class DefaultStore extends BaseConfig {
}
