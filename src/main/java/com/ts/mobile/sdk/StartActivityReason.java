package com.ts.mobile.sdk;

/**
 * Reason for starting an activity.
 */
public enum StartActivityReason {
    /**
     * FIDO authentication.
     */
    FidoAuthentication;

    /**
     * Only index 0, FidoAuthentication, is valid; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static StartActivityReason valueOf(Integer index) {
        return StartActivityReason.class.getEnumConstants()[index.intValue()];
    }
}
