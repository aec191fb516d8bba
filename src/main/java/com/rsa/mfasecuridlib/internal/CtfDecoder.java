/*
 * Turns a byte string of octal digits into a BitField, three bits per digit. It also checks a
 * two-byte checksum against a CMAC computed over the payload. The two static methods are
 * independent, so a caller decodes and verifies in separate calls.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.InvalidCtfFormatException;

/**
 * This class decodes string of octal values to array of bits with the
 * CMAC-related
 * checksum verification.
 */
public class CtfDecoder {
    private static final String LOGTAG = "com.rsa.mfasecuridlib.internal.i1";

    /**
     * Only 15 bits are compared: all of byte 0 and the upper seven bits of byte 1. checksumBytes
     * needs at least two bytes. The masking writes into the caller's checksumBytes array, clearing
     * its low bit in byte 1.
     */
    public static boolean verifyChecksum(byte[] payloadBytes, byte[] checksumBytes) {
        final String methodName = "checkChecksum";
        LogHelper.logVerbose(LOGTAG, methodName, "start");
        byte[] cmacBytes = new CmacCalculator().computeCmac(payloadBytes);

        if (cmacBytes[0] != checksumBytes[0]) {
            return false;
        }
        // the lowest bit of the second byte is not compared
        cmacBytes[1] &= ~1;
        checksumBytes[1] &= ~1;
        return cmacBytes[1] == checksumBytes[1];
    }

    public static BitField decodeToBits(byte[] ctfBytes) throws InvalidCtfFormatException {
        final String methodName = "decodeToBits";
        LogHelper.logVerbose(LOGTAG, methodName, "start");
        // Each digit yields exactly three bits, most significant first; for example, "52" gives
        // 101 010. An empty input yields a zero-length field.
        int bitLength = 3 * ctfBytes.length;
        BitField payloadBits = new BitField(bitLength);
        int bitPosition = 0;
        for (byte ctfByte : ctfBytes) {
            // Any byte outside '0' to '7' aborts the whole decode with code 2111, and no partial
            // field is returned.
            if (ctfByte >= '0' && ctfByte <= '7') {
                int value = ctfByte - '0';
                for (int bitValue = 4; bitValue > 0; bitValue >>= 1) {
                    if (value >= bitValue) {
                        payloadBits.bits[bitPosition] = true;
                        value -= bitValue;
                    }
                    bitPosition++;
                }
            } else {
                LogHelper.logWarn(LOGTAG, "getCharacterValue", "invalid character value");
                throw new InvalidCtfFormatException(2111);
            }
        }
        return payloadBits;
    }
    public static final int DEFAULT = 0;
}
