/*
 * Small int helpers: two reject zero with an exception, and copyPrefix copies the start of
 * SEQUENCE, so copyPrefix(3) returns {1, 2, 3}, while an argument above 17 makes arraycopy throw.
 */
package com.rsa.mfasecuridlib.internal;

public final class IntHelper {


    public static final int[] SEQUENCE = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};

    public static int toZeroBased(int value){
        if(value == 0){
            throw new NullPointerException();
        }
        return value - 1;
    }
    public static boolean isSame(int value, int other){
        if(value == 0){
            throw new NullPointerException();
        }
        return value == other;
    }


    public static int[] copyPrefix(int offsetZeroBased){
        int[] result =  new int[offsetZeroBased];
        System.arraycopy(IntHelper.SEQUENCE, 0, result, 0, offsetZeroBased);
        return result;
    }

}
