/*
 * Holds a mutable static class-name string, the same value as ClassRefT.
 */
package com.raltevo.android.vhbuildertools.createtransfer;

public final class ClassRefU {
    public static String className = "com.raltevo.android.vhbuildertools.j9.O$c";
}
