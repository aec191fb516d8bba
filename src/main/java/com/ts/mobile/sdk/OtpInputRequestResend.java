package com.ts.mobile.sdk;

/**
 * Asks the server to send the OTP again.
 */
public abstract class OtpInputRequestResend extends OtpInput {
    public static String __tarsusInterfaceName = "OtpInputRequestResend";
}
