package com.ts.mobile.sdk;

/**
 * Base of every authenticator input response.
 */
public abstract class InputResponseType {
    public static String __tarsusInterfaceName = "InputResponseType";
}
