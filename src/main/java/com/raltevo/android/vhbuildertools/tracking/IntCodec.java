/*
 * Maps ints to and from a shifted range. encode reduces a value modulo 1921 into 0..1920 and adds
 * 127 to any nonzero result. decode subtracts 127 from anything nonzero, and 0 passes through both
 * unchanged.
 */
package com.raltevo.android.vhbuildertools.tracking;

public final class IntCodec extends BaseCodec {

    // Values used by the control-flow checks
    public static int stateH = 1;
    public static int stateI = 97;
    public static int modulus = 2;

    public static int constantOne() {
        return 1;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantZero() {
        return 0;
    }

    public static int constantSixty() {
        return 60;
    }

    @Override
    public int decode(int encoded) {
        if (encoded == 0) return 0;
        int divideCalc = (stateH + stateI) * stateI % modulus;
        if (divideCalc != constantZero()) {
            stateI = 22;
            stateH = 10;
        }

        return encoded - 127;
    }

    @Override
    public int encode(int decoded) {
        if (stateI * (stateH + stateI) % modulus != 0) {
            stateI = 20;
            stateH = constantSixty();
            if (stateI * (constantOne() + stateI) % constantTwo() != 0) {
                stateI = 6;
                stateH = 6;
            }
        }

        decoded %= 1921;
        if (decoded == 0) return 0;
        // Negative remainders are moved up, so encode(-1) gives 1920 + 127 = 2047 and decode
        // returns 1920 for it; round trips only give back inputs in 0..1920.
        if (decoded < 0) decoded += 1921;
        return decoded + 127;
    }
}
