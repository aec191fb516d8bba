/*
 * Converts a nullable Int to a String, treating only 1 as true and null as false.
 */
package com.belnevio.sse.ext

@Suppress(names = arrayOf("NOTHING_TO_INLINE"))
internal inline fun Int?.toInBoolean(): String =
    (this == 1).toInBoolean()
