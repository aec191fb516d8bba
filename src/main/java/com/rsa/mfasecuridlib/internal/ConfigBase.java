package com.rsa.mfasecuridlib.internal;

/**
 * Adds no fields or methods; it behaves exactly as ParsedBlock does.
 */
public class ConfigBase extends ParsedBlock {

}
