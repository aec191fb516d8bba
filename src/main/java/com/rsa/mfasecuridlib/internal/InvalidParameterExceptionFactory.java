/*
 * Logs msg as a warning under logTag and logMsg, then builds an InvalidParameterException from the
 * separate errorMsg and exceptionHashCode. The exception is returned, not thrown, so the caller
 * must throw it.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.InvalidParameterException;

public final class InvalidParameterExceptionFactory {

    public static InvalidParameterException createInvalidParameterException(String logTag,
                                                                            String logMsg,
                                                                            String msg,
                                                                            String errorMsg,
                                                                            int exceptionHashCode) {
        LogHelper.logWarn(logTag, logMsg, msg);
        return new InvalidParameterException(errorMsg, exceptionHashCode);
    }
}
