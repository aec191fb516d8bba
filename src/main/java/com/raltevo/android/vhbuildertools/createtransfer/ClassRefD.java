/*
 * Holds a mutable static class-name string, the same value as ClassRefC.
 */
package com.raltevo.android.vhbuildertools.createtransfer;

public final class ClassRefD {
    public static String className = "com.raltevo.android.vhbuildertools.j9.r$e";
}
