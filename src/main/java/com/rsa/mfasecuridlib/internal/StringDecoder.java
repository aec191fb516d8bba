/*
 * Single-method contract for turning a string into bytes, so the encoding can be swapped.
 */
package com.rsa.mfasecuridlib.internal;

public interface StringDecoder {
    byte[] decode(String input);
}
