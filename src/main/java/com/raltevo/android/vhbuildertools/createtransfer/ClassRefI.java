/*
 * Holds a fully qualified nested-class name in a mutable static string.
 */
package com.raltevo.android.vhbuildertools.createtransfer;

public final class ClassRefI {
    public static String className = "com.raltevo.android.vhbuildertools.j9.e$b";
}
