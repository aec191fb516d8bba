package com.raltevo.android.vhbuildertools.steps;

/** Gives the connection over the cellular network: the input's, or a new one when that is null. */
public interface PreCheckHandler extends StepHandler<PreCheckHandler.Input, Connection> {
    interface Input {
        Connection getConnection();
    }
}
