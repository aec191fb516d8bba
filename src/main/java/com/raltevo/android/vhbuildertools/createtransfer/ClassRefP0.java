/*
 * Holds a mutable static class-name string, the same value as ClassRefO0.
 */
package com.raltevo.android.vhbuildertools.createtransfer;

public final class ClassRefP0 {
    public static String className = "com.raltevo.android.vhbuildertools.j9.K0$l";
}
