/*
 * Holds the same string as CaptureScreenClassName in a separate field; changing one leaves the
 * other unchanged.
 */
package com.raltevo.android.vhbuildertools.depositdetails;

public final class CaptureScreenClassNameAlias {
	public static String className = "com.raltevo.android.vhbuildertools.N8.x";
}
