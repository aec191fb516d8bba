/*
 * Turns a Throwable, which may be null, into an error reported through a callback. Both classes
 * trace and log the throwable through bio. Only when it is non-null do they call onComplete with a
 * null result and an INMOBILE_EXCEPTION carrying the throwable's message, or its toString when the
 * message is null. The map-typed callback gets code 7000 and the byte-array one gets 6001.
 * Exceptions thrown by the callback are caught rather than propagated.
 */
package com.belnevio

import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio
import android.content.pm.PackageManager

internal class ControllerThrowableCallbackLambda(private val callback:InMobileCallback<Map<String, Any>> ) : Function1<Throwable?, Unit> {
    override fun invoke(throwable: Throwable?) {
        Bio.trace()
        throwable.bio()
        // A null throwable is only traced and logged; the callback is not called.
        if (throwable != null) {
            try {
                callback.onComplete(
                    null,
                    InMobileException("INMOBILE_EXCEPTION", "7000", throwable.message ?: throwable.toString())
                )
            } catch (e: Exception) {
                e.bio()
            }
        }
    }

}

/**
 * Reports a failure to the callback as an INMOBILE_EXCEPTION with code 6001.
 */
internal class ThrowableCallbackLambda(
    private val callback: InMobileCallback<ByteArray>,
) : Function1<Throwable?, Unit> {
    override fun invoke(throwable: Throwable?) {
        report(throwable)
        if (((constant87() + constantOne()) * constant87()) % constantTwo() != constantZero()) {
            val x = ((constant87() + constantOne()) * constant87()) % constantTwo()
            constantZero()
        }
    }

    private fun report(t: Throwable?) {
        Bio.trace()
        t.bio()
        if (t != null) {
            try {
                callback.onComplete(
                    null,
                    InMobileException(
                        "INMOBILE_EXCEPTION",
                        "6001",
                        t.message ?: t.toString(),
                    ),
                )
            } catch (e: PackageManager.NameNotFoundException) {
            } catch (e: Exception) {
                e.bio()
            }
        }
    }

    companion object {
        fun constant87(): Int = 87
        fun constantOne(): Int = 1
        fun constantTwo(): Int = 2
        fun constantZero(): Int = 0
    }
}
