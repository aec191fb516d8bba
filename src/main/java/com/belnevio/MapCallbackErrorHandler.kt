/*
 * Reports a failure to a callback expecting a map: a non-null throwable is traced, logged and
 * delivered as a null map with an InMobileException coded 3008, carrying its message or else its
 * toString().
 */
package com.belnevio

import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio

internal class MapCallbackErrorHandler(private val callback: InMobileCallback<Map<String, Any>>) :
    Function1<Throwable?, Unit> {
    override fun invoke(e: Throwable?) {
        Bio.trace(); e.bio()
        if (e != null) {
            try {
                callback.onComplete(
                    null,
                    InMobileException("INMOBILE_EXCEPTION", "3008", e.message ?: e.toString())
                )
                if ((returnsSixtyFour() + returnsOne()) * returnsSixtyFour() % returnsTwo() == returnsZero()) {
                }
            } catch (e: Exception) {
                if ((returnsSixtyFour() + returnsOne()) * returnsSixtyFour() % returnsTwo() == returnsZero()) {
                }
                // An exception raised by the callback is only logged and not rethrown, and a null
                // input does nothing beyond tracing and logging.
                e.bio()
            }
        }
    }

    companion object {
        @JvmStatic
        fun returnsSixtyFour() = 64

        @JvmStatic
        fun returnsOne() = 1

        @JvmStatic
        fun returnsTwo() = 2

        @JvmStatic
        fun returnsZero() = 0
    }
}
