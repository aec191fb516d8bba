/*
 * Holds a mutable static class-name string, the same value as ClassRefH0.
 */
package com.raltevo.android.vhbuildertools.createtransfer;

public final class ClassRefI0 {
    public static String className = "com.raltevo.android.vhbuildertools.j9.b0$c";
}
