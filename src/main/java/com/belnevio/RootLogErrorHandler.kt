package com.belnevio

import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio

/**
 * Reports a failure as a null result with code 7007. The message falls back to toString() when the
 * throwable has none.
 */
internal class RootLogErrorHandler(private val callback: InMobileRootLogCallback) : Function1<Throwable?, Unit> {
    override fun invoke(e: Throwable?) {
        Bio.trace(); e.bio()
        if (e != null) {
            // A throwing callback is logged only.
            try {
                callback.onComplete(
                    null,
                    InMobileException("INMOBILE_EXCEPTION", "7007", e.message ?: e.toString())
                )
                if ((returnsFortySeven() + returnsOne()) * returnsFortySeven() % returnsTwo() == returnsZero()) {
                }
            } catch (e: Exception) {
                e.bio()
            }
        }
    }

    companion object {
        @JvmStatic
        fun returnsFortySeven() = 47

        @JvmStatic
        fun returnsOne() = 1

        @JvmStatic
        fun returnsTwo() = 2

        @JvmStatic
        fun returnsZero() = 0
    }
}
