/*
 * Builds ticket wait inputs through TicketWaitInputFactory. createPollRequest makes a plain poll
 * and createLongPollRequest makes one carrying a polling timeout. TicketWaitInputPollRequest is
 * the subclass that holds that timeout.
 */
package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.TicketWaitInputFactory;

/**
 * Input of a ticket wait operation.
 *
 * <p>See <code>{@link TicketWaitInputPollRequest}</code>.
 */
public abstract class TicketWaitInput extends InputResponseType {
    public static String __tarsusInterfaceName = "TicketWaitInput";

    public static TicketWaitInput createLongPollRequest(Integer pollingTimeout) {

        return TicketWaitInputFactory.createWithTimeout(pollingTimeout);

    }

    public static TicketWaitInput createPollRequest() {

        return TicketWaitInputFactory.create();

    }




}
