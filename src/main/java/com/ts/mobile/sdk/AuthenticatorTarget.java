package com.ts.mobile.sdk;

/**
 * A target (device, phone number, e-mail ...) that an authenticator sends to.
 */
public interface AuthenticatorTarget {
    String __tarsusInterfaceName = "AuthenticatorTarget";

    String getDescription();
}
