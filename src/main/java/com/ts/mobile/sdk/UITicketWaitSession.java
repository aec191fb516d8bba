/*
 * UI contract for waiting on a ticket. The SDK passes the waiting ticket's details, and the app's
 * answer arrives as input or a control response.
 */
package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.async.Promise;

import java.util.Map;

public interface UITicketWaitSession {
    String __tarsusInterfaceName = "UITicketWaitSession";

    void endSession();

    Promise<InputOrControlResponse<TicketWaitInput>, Void> promiseInput();

    void setWaitingTicket(TicketWaitingInformation waitingTicketInfo);

    void startSession(PolicyAction policyAction, Map<String, Object> sessionData);

}
