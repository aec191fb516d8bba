/*
 * Acts as a function on a throwable: the throwable is passed to the bio extension even when null,
 * and a non-null one reaches the callback as an InMobileException with code 6009 and a null
 * result.
 */
package com.belnevio

import android.content.pm.PackageManager
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio

/**
 * Logs the throwable and, when present, reports it to the callback
 * as an InMobileException.
 */
internal class ThrowableErrorHandler(
    private val callback: InMobileCallback<Map<String, Any>>
) : (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        Bio.trace()
        throwable.bio()

        throwable?.let {
            try {
                // Uses the throwable's string form when it has no message.
                val exception = InMobileException(
                    "INMOBILE_EXCEPTION",
                    "6009",
                    it.message ?: it.toString()
                )
                callback.onComplete(null, exception)
            } catch (e: PackageManager.NameNotFoundException) {
            } catch (e: Exception) {
                e.bio()
            }
        }
    }
}
