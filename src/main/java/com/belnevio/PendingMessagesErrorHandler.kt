/*
 * Reports a non-null failure to the callback as an InMobileException with code 4013 and a null
 * result.
 */
package com.belnevio

import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio

internal class PendingMessagesErrorHandler(private val callback: InMobileCallback<ByteArray>) :
    (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        Bio.trace()
        it.bio()
        it?.let { throwable ->
            try {
                callback.onComplete(null, InMobileException("INMOBILE_EXCEPTION", "4013", throwable.message ?: throwable.toString()))
            } catch (e: Exception) {
                // Exceptions thrown by the callback itself are logged and swallowed.
                e.bio()
            }
        }
    }
}
