/*
 * Holds the per-run state shared by the runner, the flow steps and the handlers: current step,
 * timeout flag, recorded requests, client id, flags and remote features. currentStep, flags and
 * timedOut are volatile so a write on one thread is seen on another. For example, the worker sets
 * currentStep and FlowRunner reads it after a timeout, while FlowRunner sets timedOut and the
 * worker reads it.
 */
package com.raltevo.android.vhbuildertools.flow;

import com.raltevo.android.vhbuildertools.api.FlowStep;
import com.raltevo.android.vhbuildertools.core.Features;
import com.raltevo.android.vhbuildertools.steps.FlowContext;

import java.util.LinkedList;
import java.util.List;

public class FlowState implements FlowContext {
    /**
     * Kept in insertion order. getRequests returns this list itself, so callers see, and can
     * change, the live list.
     */
    private final List<Request2> requests = new LinkedList<>();
    private volatile FlowStep currentStep;
    private volatile String flags;
    private volatile boolean timedOut;
    private String clientId;
    /**
     * Starts as Features.DEFAULT, so AuthFlow's merge always has a base.
     */
    private Features remoteFeatures = Features.DEFAULT;

    /**
     * The status stays 0 until whoever made the request sets it.
     */
    public static class Request2 implements FlowContext.Request {
        private final String url;
        private int status;

        public Request2(String url) {
            this.url = url;
        }

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void setStatus(int status) {
            this.status = status;
        }
    }

    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public void setFlags(String flags) {
        this.flags = flags;
    }

    @Override
    public Features getRemoteFeatures() {
        return remoteFeatures;
    }

    @Override
    public FlowContext.Request addRequest(String url) {
        Request2 req = new Request2(url);
        requests.add(req);
        return req;
    }

    public String getClientId() {
        return clientId;
    }

    public FlowStep getCurrentStep() {
        return currentStep;
    }

    public String getFlags() {
        return flags;
    }

    public List<Request2> getRequests() {
        return requests;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public void setCurrentStep(FlowStep currentStep) {
        this.currentStep = currentStep;
    }

    public void setRemoteFeatures(Features remoteFeatures) {
        this.remoteFeatures = remoteFeatures;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }
}
