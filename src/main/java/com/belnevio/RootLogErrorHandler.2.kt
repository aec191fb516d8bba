package com.belnevio

import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio

internal class RootLogErrorHandler(private val callback: InMobileRootLogCallback) : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        Bio.trace()
        error.bio()
        // A null error is only logged; the callback is never invoked for it.
        if (error != null) {
            try {
                error.message.let {

                    // Uses toString() when the message is null, so the callback always gets text.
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
