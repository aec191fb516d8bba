/*
 * Holds a mutable static class-name string, the same value as ClassRefI.
 */
package com.raltevo.android.vhbuildertools.createtransfer;

public final class ClassRefJ {
    public static String className = "com.raltevo.android.vhbuildertools.j9.e$b";
}
