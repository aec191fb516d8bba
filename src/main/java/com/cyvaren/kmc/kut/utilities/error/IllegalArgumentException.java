package com.cyvaren.kmc.kut.utilities.error;

/** The SDK's own illegal-argument error, used as the cause of KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION. */
public class IllegalArgumentException extends java.lang.IllegalArgumentException {
    public IllegalArgumentException(String message) {
        super(message);
    }
}
