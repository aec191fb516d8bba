package com.ts.mobile.sdk;

/**
 * Asks the flow to poll for the approval.
 */
public abstract class MobileApproveInputRequestPolling extends MobileApproveInput {
    public static String __tarsusInterfaceName = "MobileApproveInputRequestPolling";
    private Integer mPollingTimeout;

    public Integer getPollingTimeout() {
        return mPollingTimeout;
    }

    public void setPollingTimeout(Integer pollingTimeout) {
        mPollingTimeout = pollingTimeout;
    }
}
