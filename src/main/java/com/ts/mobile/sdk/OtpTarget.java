package com.ts.mobile.sdk;

/**
 * Where an OTP is sent.
 */
public interface OtpTarget extends AuthenticatorTarget {
    String __tarsusInterfaceName = "OtpTarget";
}
