package com.rsa.mfasecuridlib.internal;

/**
 * Adds no fields or methods; it behaves exactly as BaseConfig does.
 */
public class ConfigBase extends BaseConfig {

}
