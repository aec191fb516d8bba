package com.rsa.mfasecuridlib.internal;

/**
 * A fixed-size array of boolean values that can be packed into bytes.
 */
public class BitField {
    public boolean[] bits;
    public int size;

    public BitField(int size) {
        this.size = size;
        bits = new boolean[size];
        clearAll();
    }

    /**
     * Clears all of the values of the BitField.
     *
     */
    public void clearAll() {
        for (int i = 0; i < size; i++) {
            bits[i] = false;
        }
    }

    /**
     * Packs a run of bits into bytes, most significant bit first.
     *
     * @param offsetWithInBitField offsetWithInBitField within bit field to start
     * @param lengthInBits         length of field in bits
     * @return Bit string representation of this field packed into bytes
     */
    public byte[] packBits(int offsetWithInBitField, int lengthInBits) {
        int byteCount = lengthInBits / 8;
        if (lengthInBits % 8 > 0) {
            byteCount++;
        }
        byte[] bytes = new byte[byteCount];
        int position = 0;
        int remaining = lengthInBits;
        int value = 128;//1000 0000
        while ((remaining > 0) && (offsetWithInBitField < size)) {
            if (value == 0) {
                position++;
                value = 128;//1000 0000
            }
            //if true add value of digit
            if (bits[offsetWithInBitField++]) {
                bytes[position] += value;
            }
            value /= 2;
            remaining--;
        }
        return bytes;
    }


    @Override
    public String toString() {
        String result = size + ": ";
        for (int i = 0; i < size; i++) {
            if ((i % 4) == 0) {
                result = StringUtils.concat(result, " ");
            }
            result = StringUtils.concat(result, bits[i] ? "1" : "0");
        }
        return result;
    }
}
