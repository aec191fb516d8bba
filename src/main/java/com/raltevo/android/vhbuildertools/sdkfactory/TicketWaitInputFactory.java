package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.TicketWaitInput;
import com.ts.mobile.sdk.TicketWaitInputPollRequest;

public class TicketWaitInputFactory extends TicketWaitInput {

    /**
     * Factory function to create a TicketWaitInput instance.
     *
     * @return TicketWaitInput instance
     */
    public static TicketWaitInput createWithTimeout(Integer pollingTimeout) {
        // Both factories return the poll request subtype; only this one also sets a polling
        // timeout.
        final TicketWaitInputPollRequest request = new TicketWaitInputPollRequestImpl();
        request.setPollingTimeout(pollingTimeout);
        return request;
    }

    /**
     * Factory function to create a TicketWaitInput instance.
     *
     * @return TicketWaitInput instance
     */
    public static TicketWaitInput create() {
        // No polling timeout is set here.
        return new TicketWaitInputPollRequestImpl();
    }
}
