/*
 * Joins two strings; a null argument appears as the text null.
 */
package com.rsa.mfasecuridlib.internal;

public final class StringUtils {
	public static String concat(String s1, String s2) {
		StringBuilder s = new StringBuilder();
		s.append(s1);
		s.append(s2);
		return s.toString();
	}
}
