/*
 * Holds the same string as ErrorScreenClassName in a separate field; changing one leaves the other
 * unchanged.
 */
package com.raltevo.android.vhbuildertools.depositdetails;

public final class ErrorScreenClassNameAlias {
	public static String className = "com.raltevo.android.vhbuildertools.N8.n0";
}
