package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionObserver;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdParser;

/** An extractor told of by its observer, reading through its parser. */
public class IdExtractor {
    private final ExtractionObserver observer;
    private final IdParser parser;

    public IdExtractor(ExtractionObserver observer, IdParser parser) {
        this.observer = observer;
        this.parser = parser;
    }
}
