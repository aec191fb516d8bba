/*
 * Base for pipeline steps: run does nothing once the Bolts token reports a cancellation request,
 * and otherwise casts the result to IdExtractionContext and calls execute, which subclasses
 * override.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import bolts.CancellationToken;

import com.cyvaren.mobile.sdk.pipeline.ExtractionContext;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionContext;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;

public abstract class CancellableAction implements IdExtractionResult {
    @Override
    public void run(Object result, CancellationToken token) {
        if (token == null || !token.isCancellationRequested())
            execute((IdExtractionContext) result);
    }

    public void execute(IdExtractionContext result) {
        execute((ExtractionContext) result);
    }

    /**
     * Reached only when a subclass overrides neither execute overload.
     */
    public void execute(ExtractionContext context) {
        throw new UnsupportedOperationException(getClass().getName() + " has no execute()");
    }
}
