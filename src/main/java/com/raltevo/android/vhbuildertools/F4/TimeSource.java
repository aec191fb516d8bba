package com.raltevo.android.vhbuildertools.F4;

/**
 * Simple interface declaration for an object
 * which has logic to fetch the current timestamp.
 *
 */
public interface TimeSource {

	/**
	 * Fetches the current point in time.
	 *
	 * @return The current millis timestamp.
	 */
	long currentTimeMillis();

}
