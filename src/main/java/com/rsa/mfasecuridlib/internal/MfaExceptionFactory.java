package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.MfaException;

public final class MfaExceptionFactory {

    /**
     * Logs a warning and creates a MfaException
     * @param logTag the log tag
     * @param logMsg the method name to log
     * @param errorMsg the message to log
     * @param exceptionHashCode the error code of the exception
     * @return the created exception
     */
    public static MfaException createMfaException(String logTag,
                                                  String logMsg,
                                                  String errorMsg,
                                                  int exceptionHashCode){
        LogHelper.logWarn(logTag, logMsg, errorMsg);
        return new MfaException(exceptionHashCode);
    }
}
