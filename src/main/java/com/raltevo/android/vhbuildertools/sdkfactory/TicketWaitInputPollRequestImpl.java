package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.TicketWaitInputPollRequest;

/**
 * Ticket wait input poll request implementation
 */
public class TicketWaitInputPollRequestImpl extends TicketWaitInputPollRequest {
}
