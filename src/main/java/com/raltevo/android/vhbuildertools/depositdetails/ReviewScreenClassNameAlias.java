/*
 * Holds the same string as ReviewScreenClassName in a separate field; changing one leaves the
 * other unchanged.
 */
package com.raltevo.android.vhbuildertools.depositdetails;

public final class ReviewScreenClassNameAlias {
	public static String className = "com.raltevo.android.vhbuildertools.N8.F1";
}
