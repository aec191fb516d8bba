package com.cyvaren.mobile.sdk.capture.extraction;

/** Told when an extraction ends, with its result or the server's error. */
public interface IExtractorListener<T> {
    void onExtractionComplete(T result, ExceptionResponse error);
}
