package com.raltevo.android.vhbuildertools.steps;

import com.raltevo.android.vhbuildertools.core.Features;

/** What a step may record in the run: the client id, flags and each request it makes, with its status. */
public interface FlowContext {
    void setClientId(String clientId);

    void setFlags(String flags);

    Features getRemoteFeatures();

    Request addRequest(String url);

    interface Request {
        int getStatus();

        String getUrl();

        void setStatus(int status);
    }
}
