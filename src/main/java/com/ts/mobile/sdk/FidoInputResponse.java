package com.ts.mobile.sdk;

/**
 * Input response of a FIDO authenticator.
 */
public abstract class FidoInputResponse extends InputResponseType {
    public static String __tarsusInterfaceName = "FidoInputResponse";
}
