package com.rsa.mfasecuridlib.internal;

/**
 * Declares no members; all of its behaviour comes from ParsedBlock.
 */
public class DefaultStore extends ParsedBlock {
}
