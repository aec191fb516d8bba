package com.raltevo.android.vhbuildertools.q5;

import com.raltevo.android.vhbuildertools.core.StepResult;
import com.raltevo.android.vhbuildertools.steps.FinishHandler;
import com.raltevo.android.vhbuildertools.steps.FlowContext;

/** The flow's FinishHandler under the short names the app's fetcher implements: a(input, context), input.a() = the auth response. */
public interface e<T> extends FinishHandler<T> {
    com.raltevo.android.vhbuildertools.k5.a<T> a(a input, com.raltevo.android.vhbuildertools.q5.a context);

    @Override
    default StepResult<T> execute(FinishHandler.Input input, FlowContext state) {
        return a(new a(input.getAuthResponse()), new com.raltevo.android.vhbuildertools.q5.a(state));
    }

    final class a {
        private final String authResponse;

        a(String authResponse) {
            this.authResponse = authResponse;
        }

        public String a() {
            return authResponse;
        }
    }
}
