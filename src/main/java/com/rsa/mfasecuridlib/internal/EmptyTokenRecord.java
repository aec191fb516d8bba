/*
 * Declares a ParsedBlock subtype that adds no fields or behavior of its own.
 */
package com.rsa.mfasecuridlib.internal;

public class EmptyTokenRecord extends ParsedBlock {
}
