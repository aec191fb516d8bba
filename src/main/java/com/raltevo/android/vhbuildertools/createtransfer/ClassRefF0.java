/*
 * Holds a mutable static class-name string, the same value as ClassRefE0.
 */
package com.raltevo.android.vhbuildertools.createtransfer;

public final class ClassRefF0 {
    public static String className = "com.raltevo.android.vhbuildertools.j9.A0$c";
}
