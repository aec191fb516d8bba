/*
 * Adds nothing to ParsedBlock and serves as a concrete ParsedBlock type.
 */
package com.rsa.mfasecuridlib.internal;

public class DefaultRecord extends ParsedBlock {
}
