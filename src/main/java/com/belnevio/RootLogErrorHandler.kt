/*
 * Two handlers report failures to a root-log callback as a null result with an InMobileException:
 * one uses code 7007, the other 6013. Both trace and log the throwable first, ignore a null
 * throwable beyond that, and log rather than rethrow any exception the callback raises.
 */
package com.belnevio

import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio

internal class ControllerRootLogErrorHandler(private val callback: InMobileRootLogCallback) : Function1<Throwable?, Unit> {
    override fun invoke(e: Throwable?) {
        Bio.trace(); e.bio()
        if (e != null) {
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

internal class RootLogErrorHandler(private val callback: InMobileRootLogCallback) : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        Bio.trace()
        error.bio()
        if (error != null) {
            try {
                // let only binds the nullable message; a null message is replaced by the
                // throwable's toString(), giving the same text as the elvis form in the handler
                // above.
                error.message.let {

                    val localError =
                        if (it == null) error.toString()
                        else it
                    callback.onComplete(
                        null, InMobileException(
                            "INMOBILE_EXCEPTION", "6013",
                            localError
                        )
                    )
                }

            } catch (thrown: Exception) {
                thrown.bio()
            }
        }
    }
}
