/*
 * Empty final class with no fields or methods, closed to subclassing.
 */
package com.raltevo.android.vhbuildertools.common;

public final class Sentinel {
	
}
