package com.raltevo.android.vhbuildertools.q5;

import com.raltevo.android.vhbuildertools.core.StepResult;
import com.raltevo.android.vhbuildertools.steps.DeviceDescriptor;
import com.raltevo.android.vhbuildertools.steps.FlowContext;
import com.raltevo.android.vhbuildertools.steps.UrlHandler;

/** The flow's UrlHandler under the short names the app's resolver implements: a(params, context), params.a() = the device, b() = its IP. */
public interface h extends UrlHandler {
    com.raltevo.android.vhbuildertools.k5.a<String> a(a params, com.raltevo.android.vhbuildertools.q5.a context);

    @Override
    default StepResult<String> execute(UrlHandler.Input input, FlowContext state) {
        return a(new a(new c(input.getDescriptor())), new com.raltevo.android.vhbuildertools.q5.a(state));
    }

    final class a {
        private final c client;

        a(c client) {
            this.client = client;
        }

        public c a() {
            return client;
        }
    }

    final class c {
        private final DeviceDescriptor descriptor;

        c(DeviceDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        public String b() {
            return descriptor.getIp();
        }
    }
}
