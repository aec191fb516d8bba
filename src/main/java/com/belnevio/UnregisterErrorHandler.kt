/*
 * Turns a non-null throwable into a null payload plus an InMobileException coded 6010 for a
 * byte-array callback, using the throwable's message or, when that is null, its toString.
 */
package com.belnevio

import android.content.pm.PackageManager
import com.belnevio.sse.ext.bio
import com.belnevio.sse.logging.Bio

internal class UnregisterErrorHandler(
    private val callback: InMobileByteArrayCallback
) : (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        Bio.trace()
        throwable.bio()
        if (throwable != null) {
            // Exceptions thrown by the callback are caught here, so the handler itself does not
            // throw.
            try {
                callback.onComplete(
                    null,
                    InMobileException("INMOBILE_EXCEPTION", "6010", throwable.message ?: throwable.toString())
                )
            } catch (e: PackageManager.NameNotFoundException) {
            } catch (e1: java.lang.Exception) {
                e1.bio()
            }
        }
    }
}
