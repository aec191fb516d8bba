/*
 * Maps mode 1 to Master, 2 to Token, and anything else to the text null.
 */
package com.rsa.mfasecuridlib.internal;

public final class ModeNames {
	public static String nameOf(int mode) {
		if (mode == 1) {
			return "Master";
		} else if (mode == 2) {
			return "Token";
		}
		return "null";
	}
}
