/*
 * Mutable holder pairing a byte array with a separately stored length.
 */
package com.rsa.mfasecuridlib.internal;

public class ParsedBlock {
    public byte[] data;
    public int length;
}
