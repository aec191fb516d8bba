package com.rsa.mfasecuridlib.internal;

/**
 * Declares nothing beyond what ParsedBlock has.
 */
public class DefaultRecord2 extends ParsedBlock {
}
