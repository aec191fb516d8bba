/*
 * Console log entry tagged LogType.console; stacktrace defaults to null, and customFields may be
 * null.
 */
package com.gallazo.library.logging

import androidx.annotation.Keep

@Keep
data class Console(
    val timestamp: String,
    val sessionIdentifier: String,
    val level: ConsoleLevel,
    val message: String,
    val stacktrace: String? = null,
    val category: String,
    val customFields: List<CustomField>?
) : LogEntry(LogType.console)
