/*
 * Holds the same string as ConfirmScreenClassName in a separate field; changing one leaves the
 * other unchanged.
 */
package com.raltevo.android.vhbuildertools.depositdetails;

public final class ConfirmScreenClassNameAlias {
	public static String className = "com.raltevo.android.vhbuildertools.N8.W1";
}
