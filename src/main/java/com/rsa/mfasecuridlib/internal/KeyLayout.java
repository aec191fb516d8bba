/*
 * Computes byte offsets and sizes within a fixed record from CryptoConstants.FIELD_WIDTHS. Fields
 * 0–5 form the header and fields 6–18 form the body. Field 19 sits 176 bytes after the header.
 */
package com.rsa.mfasecuridlib.internal;

public class KeyLayout {

    // ----------------------------------------------------------------
    //  public methods
    // ----------------------------------------------------------------

    public static int getTotalSize()
    {
        return getHeaderSize() + 176 + CryptoConstants.FIELD_WIDTHS[19];
    }

    public static int getHeaderSize()
    {
        int size = 0;
        for (int i = 0; i <= 5; i++) size += CryptoConstants.FIELD_WIDTHS[i];
        return size;
    }

    public static int getOffset(int field)
    {
        // Field 19 is placed by this fixed 176, not by summing widths 6–18.
        if (field == 19) return getHeaderSize() + 176;

        int offset = 0;
        for (int i = 0; i < field; i++) offset += CryptoConstants.FIELD_WIDTHS[i];
        return offset;
    }

    public static int getBodyOffset(int field)
    {
        // Offsets are counted from field 6. For example, field 6 gives 0 and field 8 gives
        // widths[6]+widths[7].
        if (field > 19) return -1;

        int offset = 0;
        for (int i = 6; i < field; i++) offset += CryptoConstants.FIELD_WIDTHS[i];
        return offset;
    }

    public static int getBodySize()
    {
        int size = 0;
        for (int i = 6; i <= 18; i++) size += CryptoConstants.FIELD_WIDTHS[i];
        return size;
    }
}
