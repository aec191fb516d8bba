package com.rsa.mfasecuridlib.internal;

/**
 * The fields every server response carries: the server's error code (0 on success) and its
 * message. Subclasses add the fields of their own response; gson fills both from the JSON body.
 */
public class BaseResponse {
    public int errorCode;
    public String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
