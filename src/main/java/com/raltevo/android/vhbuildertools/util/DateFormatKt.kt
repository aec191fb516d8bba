/*
 * Formats the current moment in the system default zone, and builds a short label for that zone.
 */
package com.raltevo.android.vhbuildertools.util

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.TimeZone

internal fun formatCurrentTime(timeFormat: String): String {
    // ofPattern runs on every call and throws IllegalArgumentException for an invalid pattern.
    val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern(timeFormat)
    val now = ZonedDateTime.now()
    return now.format(formatter)
}

internal fun formatCurrentTimeWith(format: DateTimeFormatter): String {
    val now = ZonedDateTime.now()
    return format.format(now)
}

// Builds an abbreviation from the first letter of each word of the default time zone's display name.
internal fun getTimeZoneAbbreviation(): String {
    val calendar = TimeZone.getDefault()
    // The display name is the long form in the default locale, so the result changes with locale.
    val name = calendar.displayName
    val tokens =
        name.split(" ".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
    var result = ""
    for (input in tokens) {
        // Keeps each word's first character as is, so "Central European Standard Time" gives
        // "CEST".
        result += input.first()
    }
    return result
}
