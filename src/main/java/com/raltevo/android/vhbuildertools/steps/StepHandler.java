package com.raltevo.android.vhbuildertools.steps;

import com.raltevo.android.vhbuildertools.core.StepResult;

/** One step of the carrier-authentication flow. */
public interface StepHandler<I, O> {
    StepResult<O> execute(I input, FlowContext state);
}
