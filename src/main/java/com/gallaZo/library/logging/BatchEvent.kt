/*
 * Wraps a list of log entries so they travel together.
 */
package com.gallazo.library.logging

import androidx.annotation.Keep

@Keep
data class BatchEvent(val events: List<LogEntry>)
