/*
 * Authenticator target for TOTP that also exposes details about the target device.
 */
package com.ts.mobile.sdk;

public interface TotpTarget extends AuthenticatorTarget {
    String __tarsusInterfaceName = "TotpTarget";

    TargetDeviceDetails getDeviceDetails();

}
