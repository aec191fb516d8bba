package com.cyvaren.mobile.sdk.capture.extraction;

/** An extraction that reports to one listener. */
public interface IExtractor<T> {
    void setListener(IExtractorListener<T> listener);
}
