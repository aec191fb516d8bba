/*
 * Decodes Base64 text, given as a String or as a byte range, into an OutputStream and returns the
 * number of bytes written. The constructor fills decodeTable from alphabet. Both decode overloads
 * then walk the input in four-character groups, skipping spaces, tabs and line breaks between
 * characters. Full groups go through the main loop, and the last four characters go to
 * decodeGroup, which handles '=' padding.
 */
package com.rsa.mfasecuridlib.internal;

import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {

    public final byte[] alphabet = new byte[]{'A', 'B', 'C', 'D', 'E', 'F', 'G',
            'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
            'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g',
            'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
            'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', '+', '/'};

    /**
     * Indexed by character code. Characters outside alphabet, including '=', keep the default 0,
     * and a code of 128 or more falls outside the table and throws.
     */
    public final byte[] decodeTable = new byte[128];


    public Base64Codec() {
        buildDecodeTable();
    }

    public void buildDecodeTable() {
        for (int i = 0; i < alphabet.length; i++) {
            decodeTable[alphabet[i]] = (byte) i;
        }
    }

    /**
     * Trailing whitespace is trimmed first, so the final group is read directly from the last four
     * positions and must hold no whitespace. With fewer than four remaining characters, end is
     * negative and charAt throws.
     */
    public int decode(String text, OutputStream out) throws IOException {
        int len = text.length();
        while (len > 0 && isWhitespace(text.charAt(len - 1))) {
            len--;
        }
        int end = len - 4;
        int count = 0;
        int i = 0;
        i = skipWhitespace(text, i, end);
        while (i < end) {
            byte b0 = decodeTable[text.charAt(i)];
            i = skipWhitespace(text, i + 1, end);
            byte b1 = decodeTable[text.charAt(i)];
            i = skipWhitespace(text, i + 1, end);
            byte b2 = decodeTable[text.charAt(i)];
            i = skipWhitespace(text, i + 1, end);
            byte b3 = decodeTable[text.charAt(i)];
            // Each group of four 6-bit values yields three bytes, and write keeps only the low 8
            // bits of each shifted value. For "TWFu" the values 19, 22, 5 and 46 give 77,
            // 353&255=97 and 366&255=110, which is "Man".
            out.write((b0 << 2) | (b1 >> 4));
            out.write((b1 << 4) | (b2 >> 2));
            out.write((b2 << 6) | b3);
            count += 3;
            i = skipWhitespace(text, i + 1, end);
        }
        return count + decodeGroup(out,
                text.charAt(end), text.charAt(len - 3),
                text.charAt(len - 2), text.charAt(len - 1));
    }

    /**
     * Follows the same steps as the String form over input[offset, offset+count), widening each
     * byte to char before the lookup.
     */
    public int decode(byte[] input, int offset, int count, OutputStream out) throws IOException {
        int end = offset + count;
        while (end > offset && isWhitespace((char) input[end - 1])) {
            end--;
        }
        int groupEnd = end - 4;
        int i = skipWhitespace(input, offset, groupEnd);
        int written = 0;
        while (i < groupEnd) {
            byte b0 = decodeTable[input[i]];
            i = skipWhitespace(input, i + 1, groupEnd);
            byte b1 = decodeTable[input[i]];
            i = skipWhitespace(input, i + 1, groupEnd);
            byte b2 = decodeTable[input[i]];
            i = skipWhitespace(input, i + 1, groupEnd);
            byte b3 = decodeTable[input[i]];
            out.write((b0 << 2) | (b1 >> 4));
            out.write((b1 << 4) | (b2 >> 2));
            out.write((b2 << 6) | b3);
            written += 3;
            i = skipWhitespace(input, i + 1, groupEnd);
        }
        return written + decodeGroup(out,
                (char) input[groupEnd], (char) input[end - 3],
                (char) input[end - 2], (char) input[end - 1]);
    }

    public final int skipWhitespace(String text, int i, int end) {
        while (i < end && isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    public final int skipWhitespace(byte[] input, int i, int end) {
        while (i < end && isWhitespace((char) input[i])) {
            i++;
        }
        return i;
    }

    public final boolean isWhitespace(char c) {
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }

    /**
     * Returns 1, 2 or 3 bytes: '=' at c2 means the group carried one byte, and '=' only at c3
     * means two.
     */
    public final int decodeGroup(OutputStream out, char c0, char c1, char c2, char c3) throws IOException {
        byte b0 = decodeTable[c0];
        byte b1 = decodeTable[c1];
        if (c2 == '=') {
            out.write((b0 << 2) | (b1 >> 4));
            return 1;
        }
        byte b2 = decodeTable[c2];
        if (c3 == '=') {
            out.write((b0 << 2) | (b1 >> 4));
            out.write((b1 << 4) | (b2 >> 2));
            return 2;
        }
        byte b3 = decodeTable[c3];
        out.write((b0 << 2) | (b1 >> 4));
        out.write((b1 << 4) | (b2 >> 2));
        out.write((b2 << 6) | b3);
        return 3;
    }

}
