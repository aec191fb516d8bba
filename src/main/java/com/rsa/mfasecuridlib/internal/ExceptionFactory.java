/*
 * Logs a warning with the given context, method and message, then returns a new
 * InvalidParameterException for the caller to throw.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.securidlib.exceptions.InvalidParameterException;

public final class ExceptionFactory {
	public static InvalidParameterException newInvalidParameterException(String context, String method, String message) {
		LogHelper.logWarn(context, method, message);
		return new InvalidParameterException();
	}
}
