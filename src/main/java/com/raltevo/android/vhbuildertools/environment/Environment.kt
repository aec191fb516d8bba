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

/** The name the DI modules use for the environment. */
typealias Environment2 = Environment
