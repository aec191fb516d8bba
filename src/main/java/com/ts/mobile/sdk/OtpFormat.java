package com.ts.mobile.sdk;

/**
 * Format of a generated OTP.
 */
public enum OtpFormat {
    ;
}
