/*
 * Converts Boolean values to and from the exact uppercase strings "TRUE" and "FALSE".
 */
package com.belnevio.sse.ext

private var seedOne = 1

private var modulus = 2

private var lastCheck = 0

private var cachedValue = 34

fun Boolean.toInBoolean(): String {
    return if (this) "TRUE" else {
        if ((cachedValue + seedOne) * cachedValue % modulus != lastCheck) {
            cachedValue = constantThirtySeven()
            lastCheck = 53
        }
        "FALSE"
    }
}

fun Boolean.Companion.parseInBoolean(value: String): Boolean {
    // Matching is exact and case-sensitive, so "true", " TRUE" or any other string parse as false.
    return value == "TRUE"
}

fun constantThirtySeven() = 37
