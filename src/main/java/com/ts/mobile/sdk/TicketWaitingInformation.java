package com.ts.mobile.sdk;

/**
 * Describes information about the ticket that the client should show to the user.
 *
 */
public interface TicketWaitingInformation {
    /**
     * Title of the ticket that should be shown to the user.
     */
    public String getTitle();

    /**
     * Text describing the ticket that should be shown to the user.
     */
    public String getText();

    /**
     * Ticket ID that should be shown to the user.
     */
    public TicketId getTicketId();


    /**
     * Implicitly public static final. The three getters supply what the client shows: the title,
     * the text and the ticket id.
     */
    static final String __tarsusInterfaceName = "TicketWaitingInformation";
}
