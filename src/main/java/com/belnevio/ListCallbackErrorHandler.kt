/*
 * Turns a failure into a completed list callback: a non-null throwable is traced, logged and
 * reported as a null list plus an InMobileException with code 3008, while a null one is only
 * traced and logged.
 */
package com.belnevio

import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio

internal class ListCallbackErrorHandler(private val callback: InMobileCallback<List<InAuthenticateMessage>>) :
    Function1<Throwable?, Unit> {
    override fun invoke(e: Throwable?) {
        Bio.trace(); e.bio()
        if (e != null) {
            if ((returnsSixtySix() + returnsOne()) * returnsSixtySix() % returnsTwo() == returnsZero()) {
            }
            try {
                // The text falls back to toString() when the throwable has no message, so the
                // exception text is never null; a bare IllegalStateException, for example, yields
                // its class name.
                callback.onComplete(
                    null,
                    InMobileException(
                        "INMOBILE_EXCEPTION",
                        "3008",
                        e.message ?: e.toString()
                    )
                )
                if ((returnsSixtySix() + returnsOne()) * returnsSixtySix() % returnsTwo() == returnsZero()) {
                }
            } catch (e: Exception) {
                e.bio()
            }
        }
    }

    companion object {
        @JvmStatic
        fun returnsSixtySix() = 66

        @JvmStatic
        fun returnsTwo(): Int = 2

        @JvmStatic
        fun returnsZero(): Int = 0

        @JvmStatic
        fun returnsOne(): Int = 1
    }
}
