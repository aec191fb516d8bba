/*
 * Feature switch whose isEnabled check returns true in every case.
 */
package com.raltevo.android.vhbuildertools.constants;

public final class Flags {
    public static boolean isEnabled(){
        return true;
    }
}
