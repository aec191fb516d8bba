package com.raltevo.android.vhbuildertools.q5;

import com.raltevo.android.vhbuildertools.core.Features;
import com.raltevo.android.vhbuildertools.steps.FlowContext;

/** The flow's FlowContext under the short name the app's resolver and fetcher are handed. */
public final class a implements FlowContext {
    private final FlowContext state;

    a(FlowContext state) {
        this.state = state;
    }

    @Override
    public void setClientId(String clientId) {
        state.setClientId(clientId);
    }

    @Override
    public void setFlags(String flags) {
        state.setFlags(flags);
    }

    @Override
    public Features getRemoteFeatures() {
        return state.getRemoteFeatures();
    }

    @Override
    public Request addRequest(String url) {
        return state.addRequest(url);
    }
}
