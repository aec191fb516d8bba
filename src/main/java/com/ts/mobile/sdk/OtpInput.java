package com.ts.mobile.sdk;

/**
 * Input response of an OTP authenticator.
 */
public abstract class OtpInput extends InputResponseType {
    public static String __tarsusInterfaceName = "OtpInput";
}
