package com.cyvaren.mobile.sdk.pipeline;

/** A stage made of stages, run in the order they were added. */
public interface ResultComposite extends IdExtractionResult {
    void add(IdExtractionResult stage);
}
