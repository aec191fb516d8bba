/*
 * Holds a mutable static class-name string, the same value as ClassRefW0.
 */
package com.raltevo.android.vhbuildertools.createtransfer;

public final class ClassRefX0 {
    public static String className = "com.raltevo.android.vhbuildertools.j9.l0$c";
}
