package com.dyadicsec.mobile.tokens;

import com.dyadicsec.mobile.DYStatus;

import org.json.JSONObject;

/**
 * Stand-in for a Dyadic request to relay to the server: its status, the request and the operation
 * state.
 */
public class DYProxyRequest {
    private final DYStatus status;
    private final JSONObject serverRequest;
    private final DYContext context;

    public DYProxyRequest(DYStatus status, JSONObject serverRequest, DYContext context) {
        this.status = status;
        this.serverRequest = serverRequest;
        this.context = context;
    }

    public DYStatus getStatus() {
        return status;
    }

    public JSONObject getServerRequest() {
        return serverRequest;
    }

    public DYContext getContext() {
        return context;
    }
}
