package com.ts.mobile.sdk;

/**
 * Kinds of authenticator the server offers.
 */
public enum AuthenticatorType {
    Password,
    Pincode,
    Otp,
    Questions;
}
