package com.rsa.cryptoj.asn1;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Recognises a PKCS #12 PFX by its first bytes (a SEQUENCE whose first element is INTEGER 3,
 * RFC 7292 4) without consuming them; a stream that can't be marked is left to the full decode.
 */
final class Pkcs12Probe {

    private static final int HEADER_LIMIT = 16;

    private Pkcs12Probe() {
    }

    static boolean probe(DataInputStream in) throws IOException {
        if (!in.markSupported()) {
            return false;
        }
        in.mark(HEADER_LIMIT);
        try {
            if (in.read() != 0x30) {
                return false;
            }
            int length = in.read();
            if (length < 0 || length == 0x80 || length > 0x84) {
                return false;
            }
            if (length > 0x80 && in.skip(length - 0x80) != length - 0x80) {
                return false;
            }
            return in.read() == 0x02 && in.read() == 0x01 && in.read() == 0x03;
        } finally {
            in.reset();
        }
    }
}
