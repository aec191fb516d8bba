package com.talratia.otrf.strings;

/**
 * Hidden strings of the TAS SDK. Their values are hidden by the SDK and not in this code base: each
 * constant stands in with a placeholder (its own name), nothing is decoded.
 */
public enum Messages {
    ACCESSIBILITY_FAILED,
    ACCESSIBILITY_KEY,
    BUILD_KEY,
    CERTIFICATE_TYPE,
    PACKAGE_INFO_FAILED,
    PACKAGE_INFO_KEY,
    PACKAGE_INFO_RETRY,
    SIGNATURE_KEY,
    TELEPHONY_KEY,
    bssidHidden,
    bssidLog,
    connectionInfoUnavailable,
    ipAddressError,
    locationDeniedMessage,
    locationPermissionMessage,
    macAddressError,
    macAddressLog,
    noMatchingScanResult,
    noScanResults,
    ssidFound,
    targetInterfaceName,
    wifiServiceUnavailable;

    public String text() {
        return name();
    }

    public String getText() {
        return text();
    }
}
