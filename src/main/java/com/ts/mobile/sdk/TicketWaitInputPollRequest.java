package com.ts.mobile.sdk;

/**
 * Poll request of a ticket wait, with an optional polling timeout.
 */
public abstract class TicketWaitInputPollRequest extends TicketWaitInput {
    /**
     * The polling timeout.
     */
    public Integer getPollingTimeout() {
        // Null until setPollingTimeout is called; because the type is Integer, check for null
        // before unboxing.
        return mPollingTimeout;
    }

    public void setPollingTimeout(Integer pollingTimeout) {
        mPollingTimeout = pollingTimeout;
    }

    private Integer mPollingTimeout;

    public static String __tarsusInterfaceName = "TicketWaitInputPollRequest";

}
