/*
 * Adapts a PreCheckFactory to the PreCheckHandler interface. A Connection already present in the
 * input becomes the result directly; otherwise the factory creates one. A FlowException from the
 * factory becomes a failed StepResult instead of propagating, and AuthFlow.runStep later surfaces
 * it.
 */
package com.raltevo.android.vhbuildertools.flow;

import com.raltevo.android.vhbuildertools.core.StepResult;
import com.raltevo.android.vhbuildertools.steps.Connection;
import com.raltevo.android.vhbuildertools.steps.FlowContext;
import com.raltevo.android.vhbuildertools.steps.PreCheckHandler;

public class PreCheckStep implements PreCheckHandler {
    private final PreCheckFactory preCheck;

    public PreCheckStep(PreCheckFactory preCheck) {
        this.preCheck = preCheck;
    }

    @Override
    public StepResult<Connection> execute(PreCheckHandler.Input input, FlowContext state) {
        try {
            Connection step = input.getConnection();
            if (step != null) {
                return StepResult.success(step);
            }
            return StepResult.success(preCheck.createStep());
        } catch (FlowException e) {
            return StepResult.failure(e);
        }
    }
}
