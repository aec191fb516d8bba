/*
 * Declares no members of its own, only a distinct subtype of ParsedBlock.
 */
package com.rsa.mfasecuridlib.internal;

public class PlainRecord extends ParsedBlock {
}
