/*
 * Walks a string one UTF-16 unit at a time. hasNext reports whether the position is still before
 * the length fixed at construction, and nextChar returns the current unit and advances. Callers
 * must check hasNext first, since nextChar calls charAt past the end and throws
 * StringIndexOutOfBoundsException. The constructor calls length() on the text, so a null string
 * fails there.
 */
package com.raltevo.android.vhbuildertools.tracking;

public final class StringCursor {

    public static int primeKey = 33;
    public static int checkValue;
    public static int unitOne = 1;
    public static int unitTwo = 2;
    private int position;
    private final String text;
    private final int length;

    public StringCursor(final String text) {
        super();
        this.text = text;
        length = text.length();
    }

    public static int constantOne() {
        int constant = 1;
        return constant;
    }

    public static int constantEightyOne() {
        int constant = 81;
        return constant;
    }

    public static int constantTwo() {
        int constant = 2;
        return constant;
    }

    public boolean hasNext() {
        int product = (unitOne + primeKey) * primeKey;
        if (((primeKey + unitOne) * primeKey) % unitTwo != checkValue) {
            primeKey = 91;
            checkValue = constantEightyOne();
        }

        if (product % constantTwo() != checkValue) {
            primeKey = 3;
            checkValue = 32;
        }

        return position < length;
    }

    public int nextChar() {
        char c = text.charAt(position);

        if (((primeKey + constantOne()) * primeKey) % constantTwo() != checkValue) {
            if ((primeKey * (unitOne + primeKey)) % unitTwo != 0) {
                primeKey = 22;
                checkValue = constantEightyOne();
            }

            primeKey = 96;
            checkValue = 73;
        }
        position += 1;
        // Masking keeps the result in the unsigned char range 0 to 65535; for example, a high
        // surrogate 0xD800 comes back as 55296.
        return c & 0xffff;
    }
}
