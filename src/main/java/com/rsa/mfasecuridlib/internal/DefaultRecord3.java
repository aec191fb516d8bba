package com.rsa.mfasecuridlib.internal;

/**
 * Adds nothing to BaseConfig and exists only as a distinct type.
 */
public class DefaultRecord3 extends BaseConfig {
}
