package com.raltevo.android.vhbuildertools.logging2

import android.content.Context

/** What the loggers need to start: the app, the analytics keys and hosts, the correlation id. */
data class LogConfig(
    val context: Context,
    val APP_ID: String,
    val ANALYTICS_KEY: String,
    val ANALYTICS_URL: String,
    val ADRUM_APP_KEY: String,
    val RUBICON_URL: String,
    val appCorrelationID: String,
) {
    /** Where the session recorder reports: the telemetry host. */
    fun glassBoxReportUrl(): String = RUBICON_URL

    fun glassBoxAppId(): String = APP_ID
}
