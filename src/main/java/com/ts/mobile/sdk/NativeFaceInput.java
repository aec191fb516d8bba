package com.ts.mobile.sdk;

/**
 * Input response of the native face authenticator.
 */
public abstract class NativeFaceInput extends InputResponseType {
    public static String __tarsusInterfaceName = "NativeFaceInput";
}
