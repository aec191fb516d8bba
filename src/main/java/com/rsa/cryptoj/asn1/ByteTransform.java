/*
 * Defines a single operation that maps one byte array to another.
 */
package com.rsa.cryptoj.asn1;

public interface ByteTransform {
    byte[] transform(byte[] bytes);
}
