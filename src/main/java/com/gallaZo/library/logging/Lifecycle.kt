/*
 * Lifecycle log entry tagged LogType.lifecycle, recording the event subtype; customFields may be
 * null.
 */
package com.gallazo.library.logging

import androidx.annotation.Keep

@Keep
data class Lifecycle(
    val timestamp: String,
    val sessionIdentifier: String,
    val subtype: LifecycleType,
    val name: String,
    val customFields: List<CustomField>?
) : LogEntry(LogType.lifecycle)
