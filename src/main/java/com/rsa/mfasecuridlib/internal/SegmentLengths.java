package com.rsa.mfasecuridlib.internal;

/**
 * Byte offsets and lengths of the fields whose widths are listed in CryptoConstants.FIELD_WIDTHS.
 */
public class SegmentLengths implements CryptoConstants {

    /**
     * Sums the widths of fields 0 to 5.
     *
     * @return Calculated length
     */
    public static int totalHeaderLength() {
        // Equals offsetOf(6), because the header is fields 0 through 5.
        int sum = 0;
        for (int i = 0; i <= 5; i++) {
            sum += CryptoConstants.FIELD_WIDTHS[i];
        }
        return sum;
    }

    /**
     * Gets the byte offset of a field: the sum of the widths of the fields before it,
     * or the header length plus 176 for field 19.
     *
     * @param segment Field index
     * @return Byte offset
     */
    public static int offsetOf(final int segment) {
        // Field 19 sits at a fixed 176 bytes past the header, not directly after field 18.
        if (segment == 19) {
            return totalHeaderLength() + 176;
        }
        int offset = 0;
        // Index 0 gives 0, and so does any negative index; an index past the table throws.
        for (int i = 0; i < segment; i++) {
            offset += CryptoConstants.FIELD_WIDTHS[i];
        }
        return offset;
    }

    /**
     * Copies a field out of the array and concatenates the decimal values of its bytes.
     */
    public static String formatBytes(final byte[] byteArray, final int field, final int length) {
        byte[] bytes = new byte[length];
        int offset = -1;
        if (field >= 6) {
            offset = offsetOf(field);
        } else if (field > 19) {
            offset = -1;
        } else {
            if ((field == 19) || (field == 6)) {
                offset = totalHeaderLength() + 176;
            } else {
                offset = 0;
                for (int i = 0; i < field; i++) {
                    offset += CryptoConstants.FIELD_WIDTHS[i];
                }
            }
        }
        // Throws when offset plus length runs past the end of byteArray.
        System.arraycopy(byteArray, offset, bytes, 0, length);
        String result = "";
        // Values are signed and have no separator, so bytes 1, 23, -1 give "123-1".
        for (int i = 0; i < length; i++) {
            result += (int) bytes[i];
        }
        return result;
    }

    /**
     * Sums the widths from field 6 up to, but not including, the given field.
     *
     * @param segment Field index
     * @return Calculated length, or -1 for fields past 19
     */
    public static int lengthAfterHeader(int segment) {
        // Indexes 6 and below give 0; 7 gives FIELD_WIDTHS[6].
        if (segment > 19) {
            return -1;
        }
        int sum = 0;
        for (int i = 6; i < segment; i++) {
            sum += CryptoConstants.FIELD_WIDTHS[i];
        }
        return sum;
    }

}
