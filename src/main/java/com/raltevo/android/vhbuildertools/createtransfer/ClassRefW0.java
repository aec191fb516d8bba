/*
 * Holds a fully qualified nested-class name in a mutable static string.
 */
package com.raltevo.android.vhbuildertools.createtransfer;

public final class ClassRefW0 {
    public static String className = "com.raltevo.android.vhbuildertools.j9.l0$c";
}
