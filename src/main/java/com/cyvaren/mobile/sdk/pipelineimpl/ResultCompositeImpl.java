package com.cyvaren.mobile.sdk.pipelineimpl;

import bolts.CancellationToken;

import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.pipeline.ResultComposite;

import java.util.ArrayList;
import java.util.List;

/** Runs its stages in order on the same context; a cancelled token stops it before the next one. */
public class ResultCompositeImpl implements ResultComposite {
    private final List<IdExtractionResult> stages = new ArrayList<>();

    @Override
    public void add(IdExtractionResult stage) {
        stages.add(stage);
    }

    @Override
    public void run(Object result, CancellationToken token) {
        for (IdExtractionResult stage : stages) {
            if (token != null && token.isCancellationRequested()) {
                return;
            }
            stage.run(result, token);
        }
    }
}
