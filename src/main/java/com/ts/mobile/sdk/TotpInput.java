package com.ts.mobile.sdk;

/**
 * Input response of a TOTP authenticator.
 */
public abstract class TotpInput extends InputResponseType {
    /**
     * Declares no getters of its own; any input data must come from subclasses.
     */
    public static String __tarsusInterfaceName = "TotpInput";
}
