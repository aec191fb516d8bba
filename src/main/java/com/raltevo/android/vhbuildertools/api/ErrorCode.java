package com.raltevo.android.vhbuildertools.api;

/**
 * Why a step of the carrier-authentication flow failed; the code is what error reports and the
 * app's failure log send. 5555 (no cellular network) and 5557 (a step's call failed) are the two the
 * app's carrier check names; the rest follow them.
 */
public enum ErrorCode {
    PRE_CHECK_NO_CELLULAR_RADIO(5555),
    PRE_CHECK_NO_CELLULAR_CONNECTION(5556),
    GENERIC_ERROR(5557),
    PRE_CHECK_WIFI_CANNOT_BE_OVERRIDDEN(5558),
    PRE_CHECK_WIFI_CALLING_ENABLED(5559),
    PRE_CHECK_AIRPLANE_MODE_ENABLED(5560),
    GENERIC_TIMEOUT(5561);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
