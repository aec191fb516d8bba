package com.ts.mobile.sdk;

/**
 * {@link RedirectResponseType} tells whether a redirect should be followed or cancelled.
 */
public enum RedirectResponseType {
    /**
     * The redirect should be followed.
     */
    RedirectToPolicy,

    /**
     * The redirect should not happen.
     */
    CancelRedirect;

    /**
     * By declaration order, 0 is RedirectToPolicy and 1 is CancelRedirect; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static RedirectResponseType valueOf(Integer index) {
        return RedirectResponseType.class.getEnumConstants()[index.intValue()];
    }
}
