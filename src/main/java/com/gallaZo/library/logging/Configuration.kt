/*
 * Configuration log entry, tagged LogType.configuration, carrying the session, environment, device
 * details and custom fields.
 */
package com.gallazo.library.logging

import androidx.annotation.Keep

@Keep
data class Configuration(
    val timestamp: String,
    val sessionIdentifier: String,
    val customFields: List<CustomField>,
    val environment: String,
    val deviceInfo: DeviceInfo,
) : LogEntry(LogType.configuration)
