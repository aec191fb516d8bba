package com.ts.mobile.sdk;

/**
 * Device data collectors that can be enabled.
 */
public enum CollectorType {
    Accounts,
    AppPermissions,
    Bluetooth,
    Contacts,
    DeviceDetails,
    ExternalSDKDetails,
    HWAuthenticators,
    Location,
    LocationCountry,
    Owner,
    Software;
}
