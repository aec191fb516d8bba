package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.InvalidParameterException;

/**
 * Two-byte client request header. The first byte holds the crypto value in
 * its upper four bits and the tree type in its lower four bits; the second
 * byte holds the language value in its upper four bits.
 */
public class ProtocolHeader {
    public byte[] headerBytes = new byte[] { 0x00, 0x00 };

    /**
     * constructor.
     *
     * @param crypto  crypto type.
     * @param iLang   language value.
     * @param iTrMode tree type.
     * @throws InvalidParameterException if an input is null or the tree type
     *                                   is not recognized.
     */
    public ProtocolHeader(final CryptoType crypto, final int iLang,
            final Mode iTrMode) throws InvalidParameterException {

        // Checked first, so a null crypto type never reaches getValue().
        if (crypto == null || iTrMode == null) {
            throw InvalidParameterExceptionFactory
                    .createInvalidParameterException(
                            "com.rsa.mfasecuridlib.internal.v5", "constructor",
                            "data is null", "Null input", 2060);
        }
        final int iTreeType;
        /*
         * Check the tree type
         */
        if (iTrMode == Mode.PRIMARY) {
            // Only PRIMARY and SECONDARY map to tree types, as 2 and 5.
            iTreeType = 2;
        } else if (iTrMode == Mode.SECONDARY) {
            iTreeType = 5;
        } else {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.v5",
                    "constructor", "tree type is not recognized");
            throw new InvalidParameterException(
                    "Unrecognized TreeType: " + iTrMode, 2060);
        }

        // Only the low four bits of each value survive. For a crypto value of 1 with PRIMARY, byte
        // 0 is 0x10 | 0x02 = 0x12.
        this.headerBytes[0] = (byte) (crypto.getValue() << 0x04 & 0xF0);
        this.headerBytes[0] |= (byte) (iTreeType & 0x0F);
        // For language 3 this gives 0x30. Language 0x13 also gives 0x30, and the low four bits of
        // byte 1 are always zero.
        this.headerBytes[1] = (byte) (iLang << 0x04);
        this.headerBytes[1] &= 0xF0;
    }
}
