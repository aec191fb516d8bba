package com.rsa.cryptoj.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reads an encoding given as Base64 text, with or without PEM's "-----BEGIN ...-----" and
 * "-----END ...-----" lines (the form certificate requests are often pasted in).
 */
final class PemReader {
    /** The stream holds no Base64 encoding. */
    static final class FormatException extends Exception {
        FormatException(String message) {
            super(message);
        }
    }

    private PemReader() {
    }

    /** The bytes the Base64 text of the rest of the stream encodes. */
    static byte[] read(InputStream in) throws IOException, FormatException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            text.write(buffer, 0, n);
        }
        StringBuilder base64 = new StringBuilder();
        for (String line : new String(text.toByteArray(), StandardCharsets.ISO_8859_1).split("\r?\n")) {
            if (!line.startsWith("-----")) {
                base64.append(line.trim());
            }
        }
        if (base64.length() == 0) {
            throw new FormatException("No Base64 data.");
        }
        try {
            return Base64.getMimeDecoder().decode(base64.toString());
        } catch (IllegalArgumentException e) {
            throw new FormatException(e.getMessage());
        }
    }
}
