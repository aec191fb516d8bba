/*
 * Decodes Base64 text or bytes into a byte array through one shared Base64Codec, collecting the
 * output in a ByteArrayOutputStream and turning any IOException into an unchecked
 * RuntimeException.
 */
package com.rsa.mfasecuridlib.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Utils {
    public final static Base64Codec decoder = new Base64Codec();

    public static byte[] decodeString(String input) {
        byte[] ret = null;
        // The capacity is only a starting size of three bytes per four input characters, so 8
        // characters reserve 6 bytes; the stream grows if more are written.
        int outputLength = input.length() / 4 * 3;
        ByteArrayOutputStream sos = new ByteArrayOutputStream(outputLength);
        try {
            decoder.decode(input, sos);
            ret = sos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("exception decoding base64 string: " + e);
        }
        return ret;
    }

    public static byte[] decodeBytes(byte[] input) {
        byte[] ret = null;
        int outputLength = input.length / 4 * 3;
        ByteArrayOutputStream sos = new ByteArrayOutputStream(outputLength);
        try {
            decoder.decode(input, 0, input.length, sos);
            ret = sos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("exception decoding base64 string: " + e);
        }
        return ret;
    }
}
