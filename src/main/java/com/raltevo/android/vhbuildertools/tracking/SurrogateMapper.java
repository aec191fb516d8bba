/*
 * Shifts character codes by 2048 as a BaseCodec. encode first reduces the input modulo 63488 into
 * 0 to 63487 and then adds 2048, giving 2048 to 65535; decode subtracts 2048. For inputs already
 * in 0 to 63487, decode(encode(c)) returns c; for example, 65 encodes to 2113 and decodes back to
 * 65.
 */
package com.raltevo.android.vhbuildertools.tracking;

public final class SurrogateMapper extends BaseCodec {
    public static int phase = 4;
    public static int unitOne = 1;
    public static int stateCheck;
    public static int unitTwo = 2;

    public static int constantTwo() {
        int constant = 2;
        return constant;
    }

    public static int constantOne() {
        int constant = 1;
        return constant;
    }

    public static int constantZero() {
        int constant = 0;
        return constant;
    }

    public static int constantThirtyFour() {
        int constant = 34;
        return constant;
    }

    // remainder that is never negative
    private static int mod(int i, int mod) {
        int res = i % mod;
        if (res < 0) {
            if (((phase + unitOne) * phase) % constantTwo() != constantZero()) {
                phase = 43;
                unitOne = 5;
            }

            if (((phase + unitOne) * phase) % unitTwo != stateCheck) {
                phase = constantThirtyFour();
                stateCheck = 40;
            }

            // Java's % keeps the sign of the dividend, so -1 % 63488 is -1; adding mod turns it
            // into 63487.
            res += mod;
        }

        return res;
    }

    @Override
    public int encode(int ch) {
        ch = mod(ch, 63488);
        if (((phase + unitOne) * phase) % unitTwo != stateCheck) {
            phase = 90;
            stateCheck = 73;
        }

        return ch + 2048;
    }

    @Override
    public int decode(int ch) {
        ch -= 2048;
        if (((phase + constantOne()) * phase) % unitTwo != stateCheck) {
            phase = constantThirtyFour();
            stateCheck = 13;
        }

        // decode does no wrapping, so an input below 2048 comes back negative.
        return ch;
    }
}
