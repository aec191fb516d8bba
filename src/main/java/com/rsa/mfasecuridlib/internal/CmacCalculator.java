/*
 * Computes a 16-byte digest by chaining AES encryptions in which the input bytes act as keys.
 * computeCmac lays the input into a zero-padded buffer that ends with a length block, runs cbcMac
 * over it, appends that result as one more block and runs cbcMac again, returning the second
 * result.
 */
package com.rsa.mfasecuridlib.internal;

@Deprecated
public class CmacCalculator {
    /**
     * A new cipher replaces this on every block in cbcMac, so after a call it holds the cipher
     * keyed from the last block.
     */
    public AesEcbCipher engine = new AesEcbCipher();

    public final byte[] cbcMac(byte[] inputBlock)
    {
        byte[] CMAC = new byte[16];
        byte[] mac = new byte[16];

        for (int i = 0; i < CMAC.length; i++)
        {
            CMAC[i] = (byte) 0xff;
        }

        // The state starts as sixteen 0xFF bytes; each 16-byte step keys a new cipher from the
        // input at offset, encrypts the state and XORs the output back into it.
        for (int offset = 0; offset < inputBlock.length; offset +=  CMAC.length)
        {
            engine = new AesEcbCipher();
            engine.initKeys(inputBlock, offset);
            engine.encryptInto(CMAC, mac);

            for (int pos = 0; pos < CMAC.length; pos++)
            {
                CMAC[pos] ^= mac[pos];
            }
        }

        return CMAC;

    }

    @Deprecated
    public byte[] computeCmac(byte[] inputBlock) {

        // Final block holds the input length in bits, big-endian
        int claimLen = inputBlock.length * 8;

        byte[] claimBlock = new byte[16];
        for (int i = 0; i < 16; i++) {
            claimBlock[i] = 0x00;
        }

        // Writes the bit count big-endian from the last byte backwards; empty input leaves the
        // block all zero.
        int i = 15;
        int c = claimLen;
        while (c > 0) {
            claimBlock[i] = (byte) (c & 0xff);
            c >>= 8;
            i--;
        }


        int remainder = inputBlock.length % 16;
        int n = (inputBlock.length - remainder) / 16;

        int totalBufferSize = 0;

        // Every size here is a multiple of 32 with room for the length block at the end: 20 bytes
        // give remainder 4 and n 1, so 64 bytes with 0xA0 (160 bits) in the last byte.
        if (remainder > 0) {
            if (n % 2 == 1) {
                // For odd nums
                totalBufferSize = (n * 16) + 48;
            } else {
                // For even nums
                totalBufferSize = (n * 16) + 32;
            }
        } else {
            if (n % 2 == 1) {
                // For odd nums
                totalBufferSize = (n * 16) + 16;
            } else {
                // For even nums
                totalBufferSize = (n * 16) + 32;
            }
        }


        byte[] totalBuffer = new byte[totalBufferSize];

        System.arraycopy(inputBlock, 0, totalBuffer, 0, inputBlock.length);
        System.arraycopy(claimBlock, 0, totalBuffer, totalBufferSize - 16, 16);

        byte[] interm = cbcMac(totalBuffer);
        byte[] block = new byte[totalBufferSize + 16];
        System.arraycopy(totalBuffer, 0, block, 0, totalBufferSize);
        System.arraycopy(interm, 0, block, totalBufferSize, 16);

        return cbcMac(block);

    }
}
