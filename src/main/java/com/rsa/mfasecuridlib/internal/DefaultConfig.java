/*
 * Subclass of ParsedBlock that adds no fields or behaviour of its own.
 */
package com.rsa.mfasecuridlib.internal;

public class DefaultConfig extends ParsedBlock {
}
