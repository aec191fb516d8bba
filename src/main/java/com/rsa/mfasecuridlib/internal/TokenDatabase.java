package com.rsa.mfasecuridlib.internal;

/**
 * Adds no members of its own; everything comes from ParsedBlock.
 */
public class TokenDatabase extends ParsedBlock {
}
