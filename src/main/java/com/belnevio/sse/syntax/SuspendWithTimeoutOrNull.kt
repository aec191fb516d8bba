/*
 * Turns a callback that resumes a continuation into a suspending call that returns null once the
 * timeout expires; the shared guard counters are checked first on every call.
 */
package com.belnevio.sse.syntax

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.Continuation

@JvmField
var timeoutGuardModulus = 2

@JvmField
var timeoutGuardRemainder = 0

@JvmField
var timeoutGuardAddend = 1

@JvmField
var timeoutGuardMultiplier = 33

suspend inline fun <reified T: Any> suspendWithTimeoutOrNull(timeout: Long, crossinline block: ((Continuation<T>) -> Unit)): T? {
    // Guard arithmetic on the shared counters; it has no effect on the result.
    val multiplier = timeoutGuardMultiplier
    // With the defaults, (1 + 33) * 33 % 2 = 0, which matches the remainder, so nothing is
    // reassigned.
    if ((timeoutGuardAddend + multiplier) * multiplier % timeoutGuardModulus != timeoutGuardRemainder) {
        timeoutGuardMultiplier = constantNinetyFour()
        timeoutGuardRemainder = constantNinetyFour()
    }
    // If block does not resume the continuation in time, the suspension is cancelled and null is
    // returned.
    return withTimeoutOrNull(timeout) { suspendCancellableCoroutine(block = block) }
}

fun constantOne(): Int = 1

fun constantNinetyFour(): Int = 94
