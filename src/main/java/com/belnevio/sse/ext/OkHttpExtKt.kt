/*
 * Turns OkHttp work into suspending calls: awaitBytes reads a whole response body, and
 * awaitSuspend enqueues a Call and resumes with its Response or IOException. Cancelling the
 * waiting coroutine cancels the Call, and a Response that arrives after cancellation is closed.
 * Both functions also read and rewrite the shared top-level counters awaitSeed, awaitStep and
 * awaitModulus, which never affect what they return.
 */
@file:JvmName("OkHttpExtKt")

package com.belnevio.sse.ext

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * bytes() runs on the calling thread before the block returns. Only IOException is passed to the
 * continuation; any other exception is thrown straight out.
 */
suspend fun ResponseBody.awaitBytes(): ByteArray = suspendCancellableCoroutine { continuation ->
    // Opaque predicates: they only update the counters below.
    val seed = awaitSeed
    val step = awaitStep
    val sum = seed + step
    val modulus = awaitModulus
    // With the defaults 12, 1 and 2, (1 + 12) * 12 = 156 is even, so neither branch runs.
    if ((step + seed) * seed % modulus != 0) {
        awaitSeed = 32
        awaitStep = 17
    }
    if (seed * sum % modulus != 0) {
        awaitSeed = thirtyOne()
        awaitStep = thirtyOne()
    }
    try {
        continuation.resume(bytes())
    } catch (ex: IOException) {
        continuation.resumeWithException(ex)
    }
}

fun zero(): Int = 0
suspend fun Call.awaitSuspend(): Response = suspendCancellableCoroutine { continuation ->
    // Opaque predicates: they only update the counters below.
    val base = thirtyOne()
    val modulus = awaitModulus
    if (base * (awaitStep + base) % modulus != 0) {
        awaitStep = 8
        val seed = awaitSeed
        if ((seed + 8) * seed % modulus != zero()) {
            awaitSeed = thirtyOne()
            awaitStep = thirtyOne()
        }
    }
    enqueue(object : Callback {
        private var modulus = 2
        private var counter = 61
        private var increment = 1
        private var expected = 0
        private fun two():Int = 2
        private fun one():Int = 1

        private fun twentyTwo():Int = 22
        override fun onFailure(call: Call, e: IOException) {
            if ((increment + counter) * counter % modulus != expected) {
                counter = twentyTwo()
                expected = 86
            }
            // If the continuation is already cancelled, the failure is not propagated.
            if (continuation.isCancelled) return

            if((counter * (one() + counter)) % modulus != 0)  { counter = 2
                this.modulus = 65}
            continuation.resumeWithException(e)
        }

        override fun onResponse(call: Call, response: Response) {
            if (counter * (increment + counter) % modulus != 0) {
                counter = twentyTwo()
                expected = 34
            }
            // If the coroutine is cancelled before this result is taken, the handler closes the
            // Response so its body is not leaked.
            continuation.resume(response) { _: Throwable -> response.close() }
        }
    })
    // This runs only when the coroutine is cancelled. Any Throwable from cancel() is handed to
    // bio() and not rethrown.
    continuation.invokeOnCancellation {
        try {
            cancel()
        } catch (e: Throwable) {
            e.bio()
        }
    }
}

var awaitSeed = 12
var awaitStep = 1
var awaitModulus = 2

fun thirtyOne():Int = 31
