package com.ts.mobile.sdk;

/**
 * Payload of a push request.
 */
public abstract class PushRequestPayload {
    /**
     * Title of the push request.
     */
    public abstract String title();

    /**
     * title() is the only member a subclass must implement.
     */
    public static String __tarsusInterfaceName = "PushRequestPayload";
}
