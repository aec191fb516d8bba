/*
 * Holds the same string as ResultScreenClassName in a separate field; changing one leaves the
 * other unchanged.
 */
package com.raltevo.android.vhbuildertools.depositdetails;

public final class ResultScreenClassNameAlias {
	public static String className = "com.raltevo.android.vhbuildertools.N8.e1";
}
