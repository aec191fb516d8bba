package com.cyvaren.mobile.sdk._internal.extraction;

import com.cyvaren.mobile.sdk.capture.extraction.ExceptionResponse;

/** Reads a server's error JSON. */
public interface IExceptionResponseDeserializer {
    ExceptionResponse deserialize(String json);
}
