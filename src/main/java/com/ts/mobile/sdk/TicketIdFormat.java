package com.ts.mobile.sdk;

/**
 * Enumerates the supported formats of ticket ids.
 *
 */
public enum TicketIdFormat {
    /**
     * Indicates that a ticket is represented by a QR code.
     */
    Qr,

    /**
     * Indicates that a ticket is represented by an alphanumeric string.
     */
    Alphanumeric;

    /**
     * By declaration order, 0 is Qr and 1 is Alphanumeric; a null index throws
     * NullPointerException.
     */
    public static TicketIdFormat valueOf(Integer index) {
        return TicketIdFormat.class.getEnumConstants()[index.intValue()];
    }
}
