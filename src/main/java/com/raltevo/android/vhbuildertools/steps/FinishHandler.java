package com.raltevo.android.vhbuildertools.steps;

/** The app's step: submits the auth response and gives the flow's result. */
public interface FinishHandler<R> extends StepHandler<FinishHandler.Input, R> {
    interface Input {
        String getAuthResponse();
    }
}
