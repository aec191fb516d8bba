package com.ts.mobile.sdk;

/**
 * Represents a ticket id.
 *
 */
public interface TicketId {
    /**
     * Value of the ticket id.
     */
    public String getValue();

    /**
     * Alternative string representation of the ticket id.
     */
    String getValueAltRepresentation();

    /**
     * Ticket representation format.
     */
    TicketIdFormat getFormat();


    /**
     * Even without the public keyword, interface fields are public static final.
     */
    static final String __tarsusInterfaceName = "TicketId";
}
