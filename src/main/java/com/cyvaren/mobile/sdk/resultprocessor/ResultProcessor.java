package com.cyvaren.mobile.sdk.resultprocessor;

import com.cyvaren.mobile.sdk.results.IResultProcessor;
import javax.inject.Inject;

/** Processes capture results. */
public class ResultProcessor implements IResultProcessor {
    @Inject
    public ResultProcessor() {
    }
}
