package com.rsa.mfasecuridlib.internal;

/**
 * Adds nothing to BaseConfig; it only gives that configuration its own type.
 */
public class DefaultSettings extends BaseConfig{
}
