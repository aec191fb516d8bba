package com.ts.mobile.sdk;

/**
 * Describes which kind of redirection a client wishes to execute.
 */
public enum RedirectType {
    /**
     * Redirects to a bind journey.
     */
    RedirectTypeBind,

    /**
     * Redirects to an authenticate journey.
     */
    RedirectTypeAuthenticate,

    /**
     * Redirects to a bind or authenticate journey.
     */
    RedirectTypeBindOrAuthenticate,

    /**
     * Redirects to a policy invoke journey.
     */
    RedirectTypeInvokePolicy;

    /**
     * Declaration order sets the index: 0 is Bind, 1 is Authenticate, 2 is BindOrAuthenticate and
     * 3 is InvokePolicy. Inserting a constant shifts every later index.
     */
    public static RedirectType valueOf(Integer index) {
        return RedirectType.class.getEnumConstants()[index.intValue()];
    }
}
