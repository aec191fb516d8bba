package com.cyvaren.mobile.sdk.pipeline;

import bolts.CancellationToken;

/** One stage of the ID extraction pipeline, run on the pipeline's context. */
public interface IdExtractionResult {
    void run(Object result, CancellationToken token);
}
