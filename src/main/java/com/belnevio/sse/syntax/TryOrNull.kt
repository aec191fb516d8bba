/*
 * Runs a block and turns any thrown exception into null, reporting it through bio unless it is a
 * missing-package lookup or suppressError is set.
 */
package com.belnevio.sse.syntax

import android.content.pm.PackageManager
import com.belnevio.sse.ext.bio

@JvmField
var tryGuardAddend = 1

@JvmField
var tryGuardMultiplier = 74

@JvmField
var tryGuardModulus = 2

inline fun <T> tryOrNull(suppressError: Boolean = false, crossinline func: () -> T): T? {
    // Guard arithmetic on the shared counters; it has no effect on the result.
    val multiplier = tryGuardMultiplier
    val addend = tryGuardAddend
    val modulus = tryGuardModulus
    // With the defaults, (74 + 1) * 74 % 2 = 0, so neither reassignment runs.
    if ((multiplier + addend) * multiplier % modulus != 0) {
        if (multiplier * (addend + multiplier) % modulus != 0) {
            tryGuardMultiplier = constantSeventySeven()
            tryGuardAddend = 30
        }
        tryGuardMultiplier = constantSeventySeven()
        tryGuardAddend = constantSeventySeven()
    }
    return try {
        func()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    } catch (e: Exception) {
        if (!suppressError) e.bio()
        null
    }
}

fun constantTwo(): Int = 2

fun constantSeventySeven(): Int = 77

fun constantZero(): Int = 0
