/*
 * Defines the ASN.1 INTEGER type, universal tag 2, and builds v values for it. Numbers reach v as
 * two's-complement bytes, while raw content is first scanned for redundant leading 0x00 or 0xFF
 * sign bytes and only the offset and length of the part kept are passed on.
 */
package com.rsa.cryptoj.o;

import java.math.BigInteger;

public final class u extends aw {

    /**
     * Immutable instance of this type.
     */
    public static final u a = new u();

    private u() {
        this(-1, 2, null);
    }

    @Override
    c a(int tagClass, int tagNumber, String name) {
        return new u(tagClass, tagNumber, name);
    }

    private u(int tagClass, int tagNumber, String name) {
        super(tagClass, tagNumber, 2, name);
    }

    @Override
    d a(Object value) {
        d der;
        if (value == null) {
            der = super.a(value);
        } else {
            if (value instanceof BigInteger) {
                der = new v(this, (BigInteger) value);
            } else if (value instanceof Number) {
                // Other Number types are narrowed with longValue, so a Double of 2.9 becomes 2.
                der = new v(this, ((Number) value).longValue());
            } else {
                der = super.a(value);
            }
        }
        return der;
    }

    @Override
    d a(byte[] newContent) {
        if (newContent == null) {
            throw new IllegalArgumentException("The content parameter is null.");
        }
        // Counts sign bytes, 0xFF included, and ends as the index of the first byte kept.
        int leadingZeroes = 0;
        if (newContent.length <= 0) {
            throw new b("Empty content for IntegerValue.");
        }
        byte first = newContent[leadingZeroes++];
        // For {00,00,05} the scan leaves index 2, giving {05}; for {00,80} the zero stays, since
        // 0x80 alone would read as negative.
        if (first == 0) {
            for (;;) {
                if (newContent.length - leadingZeroes > 0) {
                    byte candidate = newContent[leadingZeroes++];
                    if (candidate == 0) {
                        continue;
                    }
                    if (candidate < 0) { // significant byte but mssb set
                        leadingZeroes--;
                        break;
                    }
                    if (candidate > 0) { // zeroes were redundant
                        break;
                    }
                }
                break;
            }
        } else if (first == -1) { // 0xff
            for (;;) {
                if (newContent.length - leadingZeroes > 0) {
                    byte candidate = newContent[leadingZeroes++];
                    if (candidate == -1) {
                        continue;
                    } else if (candidate >= 0) { // mssb not set
                        leadingZeroes--;
                        break;
                    }
                    break;
                }
                break;
            }
        }
        // Every path leaves the counter one past the first kept byte, so it steps back here; a
        // lone {00}, or a first byte other than 00 or FF, gives 0.
        leadingZeroes--;
        return new v(this, au.a(newContent, leadingZeroes,
                newContent.length - leadingZeroes));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return super.toString() + "INTEGER";
    }
}
