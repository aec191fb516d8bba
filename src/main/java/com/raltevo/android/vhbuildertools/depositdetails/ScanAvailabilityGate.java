/*
 * Feature switch whose isEnabled check is hard-wired to return true every time.
 */
package com.raltevo.android.vhbuildertools.depositdetails;

public final class ScanAvailabilityGate {
	public static boolean isEnabled() {
		return true;
	}
}
