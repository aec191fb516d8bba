/*
 * Logs a warning with the class id, method and parameter text, then returns, rather than throws,
 * an InvalidParameterException carrying the given error code.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.InvalidParameterException;

/**
 * Manages creation of InvalidParameterException objects.
 */
public final class InvalidParameterFactory {
	
    public static InvalidParameterException createInvalidParameter(String p_classId, String p_method, String p_methodParam, int p_errCode){
		LogHelper.logWarn(p_classId, p_method, p_methodParam);
		return new InvalidParameterException(p_errCode);
	}
}
