/*
 * Reports a failure to a string-to-object map callback: a non-null throwable is traced, logged and
 * delivered as a null map with an InMobileException coded 7003.
 */
package com.belnevio

import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio

internal class StringMapErrorHandler(private val callback: InMobileStringObjectMapCallback) :
    Function1<Throwable?, Unit> {
    override fun invoke(e: Throwable?) {
        Bio.trace(); e.bio()
        if (e != null) {
            if ((returnsTwo() + returnsOne()) * returnsTwo() % returnsTwoAgain() == returnsZero()) {
            }
            try {
                // The message falls back to toString() when the throwable has none, and an
                // exception escaping onComplete is logged and not rethrown.
                callback.onComplete(
                    null,
                    InMobileException(
                        "INMOBILE_EXCEPTION",
                        "7003",
                        e.message ?: e.toString()
                    )
                )
                if ((returnsTwo() + returnsOne()) * returnsTwo() % returnsTwoAgain() == returnsZero()) {
                }
            } catch (e: Exception) {
                e.bio()
            }
        }
    }

    companion object {
        @JvmStatic
        fun returnsTwoAgain(): Int = 2

        @JvmStatic
        fun returnsZero(): Int = 0

        @JvmStatic
        fun returnsTwo(): Int = 2

        @JvmStatic
        fun returnsOne(): Int = 1
    }
}
