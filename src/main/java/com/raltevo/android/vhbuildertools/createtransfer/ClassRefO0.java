/*
 * Holds a fully qualified nested-class name in a mutable static string.
 */
package com.raltevo.android.vhbuildertools.createtransfer;

public final class ClassRefO0 {
    public static String className = "com.raltevo.android.vhbuildertools.j9.K0$l";
}
