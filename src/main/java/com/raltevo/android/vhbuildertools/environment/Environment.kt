package com.raltevo.android.vhbuildertools.environment

/**
 * UNDEFINED and TEST have no fixed URL in ServiceUrls; only TEST resolves, through getBaseUrl().
 */
enum class Environment {
    UNDEFINED,
    PROD,
    PROFIX,
    UAT,
    SIT,
    TEST
}
