/*
 * Holds a fully qualified class name string in a mutable public static field.
 */
package com.raltevo.android.vhbuildertools.depositdetails;

public final class ErrorScreenClassName {
	public static String className = "com.raltevo.android.vhbuildertools.N8.n0";
}
