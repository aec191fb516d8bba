package com.cyvaren.mobile.sdk.capture.extraction;

/** The error a server reported. */
public interface ExceptionResponse {
    String exceptionMessage();

    String exceptionType();

    ExceptionResponse innerException();

    String message();

    String stackTrace();
}
